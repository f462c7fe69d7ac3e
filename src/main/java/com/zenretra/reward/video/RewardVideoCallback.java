package com.zenretra.reward.video;

/**
 * Events of a RewardVideoLoader, on the main looper. onAdFailed also tells why a show() put
 * nothing up.
 */
public interface RewardVideoCallback {
    void onAdLoaded();

    void onAdFailed(String errorMessage);

    void onAdShow();

    void onAdClick();

    void onVideoComplete();

    void onReward();

    void onAdClose();

    void onVideoError(String errorMessage);
}
