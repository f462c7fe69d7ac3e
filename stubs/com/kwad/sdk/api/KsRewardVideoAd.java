// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

/**
 * A reward video ad. showRewardVideoAd puts a full-screen placeholder ("KS reward video") over the
 * activity's content and runs the video start to end at once: onVideoPlayStart, onVideoPlayEnd,
 * onRewardVerify. A tap on it calls onAdClicked; a tap on its "X" control removes it and calls
 * onPageDismiss. isAdEnable is true until the ad has been shown once.
 */
public final class KsRewardVideoAd {
    private RewardAdInteractionListener listener;
    private boolean shown;
    private View overlay;

    KsRewardVideoAd() {
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        overlay = Placeholder.overlay(activity, "KS reward video",
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        if (overlay == null) {
                            return;
                        }
                        Placeholder.remove(overlay);
                        overlay = null;
                        if (listener != null) {
                            listener.onPageDismiss();
                        }
                    }
                });
        if (listener != null) {
            listener.onVideoPlayStart();
        }
        if (listener != null) {
            listener.onVideoPlayEnd();
        }
        if (listener != null) {
            listener.onRewardVerify();
        }
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoSkipToEnd(long playDuration);

        void onVideoPlayStart();

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);
    }
}
