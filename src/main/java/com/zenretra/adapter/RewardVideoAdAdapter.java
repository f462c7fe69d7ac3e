/*
 * Shows a rewarded video through a RewardVideoLoader and reports whether one can be shown.
 */
package com.zenretra.adapter;

import android.app.Activity;

import com.zenretra.reward.video.RewardVideoLoader;
import com.zenretra.api.core.reward.QaRewardVideoAd;

/**
 * @brief 激励视频适配器
 *
 */
public final class RewardVideoAdAdapter implements QaRewardVideoAd {
    RewardVideoLoader delegate;

    /**
     * QaAdNative forwards the delegate's events to it.
     */
    RewardAdInteractionListener rewardListener;

    @Override
    public final void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        rewardListener = listener;
    }

    @Override
    public final void showRewardVideoAd(Activity activity) {
        if (delegate == null) {
            return;
        }

        delegate.show(activity);
    }

    @Override
    public final boolean isAdEnable() {
        if (delegate == null) {
            return false;
        }
        // Readiness comes from RewardVideoLoader's static isReady, not from this delegate
        // instance; delegate only has to be non-null.
        return RewardVideoLoader.isReady();
    }
}
