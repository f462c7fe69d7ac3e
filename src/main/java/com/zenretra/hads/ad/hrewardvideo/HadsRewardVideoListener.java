package com.zenretra.hads.ad.hrewardvideo;

/**
 * Events of a HadsRewardVideoAd, on the main looper. onVideoState(0) tells the video started.
 */
public interface HadsRewardVideoListener {
    void onAdLoaded();

    void onAdFailed(String errorMessage);

    void onVideoState(int state);

    void onVideoComplete();

    void onVideoError(String errorMessage);

    void onAdClick();

    void onAdClose();
}
