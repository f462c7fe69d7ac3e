package com.zenretra.ad.popup;

/**
 * Video events of an interstitial, as InterstitialAdManager forwards them from the ad networks.
 */
public interface VideoEventListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(String errMsg);

    void onVideoPageOpen();

    void onVideoPageClose();
}
