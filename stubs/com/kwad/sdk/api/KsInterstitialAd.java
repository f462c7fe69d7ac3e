// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.app.Activity;
import android.view.View;

/**
 * An interstitial (a video ad). showInterstitialAd puts a full-screen placeholder ("KS
 * interstitial") over the activity's content, calls onAdShow and runs the video start to end at
 * once: onVideoPlayStart, onVideoPlayEnd. A tap on it calls onAdClicked; a tap on its "X" control
 * removes it and calls onAdClosed, then onPageDismiss. It shows once.
 */
public final class KsInterstitialAd {
    AdInteractionListener listener;
    private boolean shown;
    private View overlay;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (activity == null || shown) {
            return;
        }
        shown = true;
        overlay = Placeholder.overlay(activity, "KS interstitial",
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
                            listener.onAdClosed();
                        }
                        if (listener != null) {
                            listener.onPageDismiss();
                        }
                    }
                });
        if (listener != null) {
            listener.onAdShow();
        }
        if (listener != null) {
            listener.onVideoPlayStart();
        }
        if (listener != null) {
            listener.onVideoPlayEnd();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedAd();
    }
}
