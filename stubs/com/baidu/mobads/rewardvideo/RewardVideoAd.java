// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.standin.Placeholder;

/**
 * Old API reward video. load() answers on the main looper: onVideoDownloadSuccess, or
 * onAdFailed(message) when the ad place id is empty. show() puts the placeholder over the
 * activity's content and calls onAdShow; the video then runs start to end at once:
 * playCompletion. A tap on the placeholder calls onAdClick; its "关闭" control removes it and
 * calls onAdClose(1f). show() when not ready or without an activity context calls onAdFailed.
 */
public class RewardVideoAd {
    private final Context context;
    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private boolean ready;
    private View shownView;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean option) {
        this.context = context;
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(adPlaceId)) {
                    ready = false;
                    if (listener != null) {
                        listener.onAdFailed("empty ad place id");
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    /** True once loaded and until shown. */
    public boolean isReady() {
        return ready;
    }

    public void show() {
        Activity activity = Placeholder.activityOf(context);
        if (!ready || activity == null) {
            if (listener != null) {
                listener.onAdFailed(ready ? "show needs an activity context" : "ad not ready");
            }
            return;
        }
        ready = false;
        final View[] box = new View[1];
        box[0] = Placeholder.box(activity, Placeholder.WORD, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                close(box[0]);
            }
        });
        shownView = box[0];
        Placeholder.overlay(activity, box[0]);
        if (listener != null) {
            listener.onAdShow();
            listener.playCompletion();
        }
    }

    private void close(View view) {
        if (shownView != view || view == null) {
            return;
        }
        shownView = null;
        Placeholder.detach(view);
        if (listener != null) {
            listener.onAdClose(1f);
        }
    }

    public interface RewardVideoAdListener {
        void onAdShow();

        void onAdClick();

        void onAdClose(float playScale);

        void onAdFailed(String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void playCompletion();
    }
}
