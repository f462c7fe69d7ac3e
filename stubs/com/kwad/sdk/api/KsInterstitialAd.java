// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

/**
 * An interstitial ad. The project only hands it a listener (it never calls a show method), so the
 * stand-in keeps the listener and shows nothing.
 */
public final class KsInterstitialAd {
    AdInteractionListener listener;

    KsInterstitialAd() {
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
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
