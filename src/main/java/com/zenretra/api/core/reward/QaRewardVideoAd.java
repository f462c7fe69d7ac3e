package com.zenretra.api.core.reward;

import android.app.Activity;

/**
 * A loaded rewarded video: showRewardVideoAd plays it; its events reach the
 * RewardAdInteractionListener.
 */
public interface QaRewardVideoAd {
    void setRewardAdInteractionListener(RewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    boolean isAdEnable();

    interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onVideoComplete();

        void onReward();

        void onAdClose();

        void onVideoError(String errorMessage);
    }
}
