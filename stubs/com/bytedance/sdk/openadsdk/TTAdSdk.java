// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/** Entry point: init answers success on the main looper; getAdManager hands out the one manager. */
public final class TTAdSdk {

    /** Result of {@link #init}. */
    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    /** Answers {@code success()} on the main looper. */
    public static void init(Context context, TTAdConfig adConfig, final InitCallback callback) {
        if (callback != null) {
            StandIn.post(new Runnable() {
                @Override
                public void run() {
                    callback.success();
                }
            });
        }
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
