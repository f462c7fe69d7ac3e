// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.view.View;

/**
 * A reward video ad. showRewardVideoAd(activity) puts a solid-colour placeholder over the activity
 * and at once reports onAdShow, onVideoComplete and onRewardVerify(true, 1, "reward", 0, "");
 * a tap on it gives onAdVideoBarClick; a tap on its "关闭" control removes it and gives onAdClose.
 */
public final class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                int errorCode, String errorMsg);

        void onSkippedVideo();
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;
    private View view;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (activity == null || view != null) {
            return;
        }
        view = StandIn.placeholder(activity, "TT reward video", 0xFFD84315,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdVideoBarClick();
                        }
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                    }
                });
        StandIn.overlay(activity, view);
        if (listener != null) {
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onRewardVerify(true, 1, "reward", 0, "");
        }
    }

    private void close() {
        if (view == null || view.getParent() == null) {
            return;
        }
        StandIn.detach(view);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
