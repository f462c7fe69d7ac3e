// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.standin.Placeholder;

/**
 * Old API interstitial. loadAd() answers on the main looper: onAdReady, or onAdFailed(message)
 * when the ad place id is empty. showAd(activity) puts the placeholder over the activity's content
 * and calls onAdPresent (nothing when not ready or without an activity). A tap on it calls
 * onAdClick; its "关闭" control removes it and calls onAdDismissed. destroy() takes a shown ad
 * down silently and drops the listener.
 */
public class InterstitialAd {
    private final Context context;
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;
    private View shownView;

    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                ready = !Placeholder.isEmpty(adPlaceId);
                if (listener == null) {
                    return;
                }
                if (ready) {
                    listener.onAdReady();
                } else {
                    listener.onAdFailed("empty ad place id");
                }
            }
        });
    }

    /** True once loaded and until shown. */
    public boolean isAdReady() {
        return ready;
    }

    public void showAd(Activity activity) {
        if (!ready || activity == null) {
            return;
        }
        ready = false;
        final View[] box = new View[1];
        box[0] = Placeholder.box(activity, Placeholder.WORD, new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdClick(InterstitialAd.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (shownView != box[0]) {
                    return;
                }
                shownView = null;
                Placeholder.detach(box[0]);
                if (listener != null) {
                    listener.onAdDismissed();
                }
            }
        });
        shownView = box[0];
        Placeholder.overlay(activity, box[0]);
        if (listener != null) {
            listener.onAdPresent();
        }
    }

    public void destroy() {
        ready = false;
        listener = null;
        Placeholder.detach(shownView);
        shownView = null;
    }
}
