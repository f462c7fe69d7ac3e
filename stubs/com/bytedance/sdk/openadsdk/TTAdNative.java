// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader made by {@link TTAdManager#createAdNative}. Every load answers on the main looper: with one
 * ad, or with {@code onError(ERROR_EMPTY_CODE_ID, ...)} when the slot's code id is null or empty.
 */
public final class TTAdNative {
    /** Error code of a load whose slot has no code id. */
    static final int ERROR_EMPTY_CODE_ID = 40001;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onSplashAdLoad(TTSplashAd ad);
    }

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    /** Feed express ad: answers a list holding one {@link TTNativeExpressAd}. */
    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, false);
    }

    /** Interstitial express ad: answers a list holding one {@link TTNativeExpressAd}. */
    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener, true);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener,
            final boolean interstitial) {
        if (listener == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || StandIn.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                ads.add(new TTNativeExpressAd(context, slot, interstitial));
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    /** Reward video: answers onRewardVideoAdLoad(ad), then onRewardVideoCached(), in one main-looper turn. */
    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        if (listener == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || StandIn.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    return;
                }
                listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                listener.onRewardVideoCached();
            }
        });
    }

    /** Splash: answers onSplashAdLoad with one {@link TTSplashAd}. */
    public void loadSplashAd(final AdSlot slot, final SplashAdListener listener) {
        if (listener == null) {
            return;
        }
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (slot == null || StandIn.isEmpty(slot.getCodeId())) {
                    listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                    return;
                }
                listener.onSplashAdLoad(new TTSplashAd(context));
            }
        });
    }
}
