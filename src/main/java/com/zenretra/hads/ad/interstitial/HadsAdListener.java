package com.zenretra.hads.ad.interstitial;

/**
 * Events of a HadsAdLoader, on the main looper.
 */
public interface HadsAdListener {
    void onAdLoaded();

    void onAdFailed(String errorMessage);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
