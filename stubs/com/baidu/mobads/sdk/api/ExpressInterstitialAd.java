// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.baidu.mobads.standin.Placeholder;

/**
 * Interstitial (a video ad). load() answers on the main looper: onADLoaded then
 * onVideoDownloadSuccess, or onAdFailed(ERROR_EMPTY_ID, ...) when the ad place id is empty.
 * show() puts the placeholder over the activity's content and calls onADExposed (or
 * onADExposureFailed when not ready or the context is no activity); a tap on the placeholder calls
 * onAdClick, its "关闭" control removes it and calls onAdClose.
 */
public class ExpressInterstitialAd {
    /** Error code given for an empty ad place id. */
    public static final int ERROR_EMPTY_ID = 1001;

    private final Context context;
    private final String adPlaceId;
    private ExpressInterstitialListener listener;
    private boolean ready;
    private View shownView;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                ExpressInterstitialListener l = listener;
                if (Placeholder.isEmpty(adPlaceId)) {
                    ready = false;
                    if (l != null) {
                        l.onAdFailed(ERROR_EMPTY_ID, "empty ad place id");
                    }
                    return;
                }
                ready = true;
                if (l != null) {
                    l.onADLoaded();
                    l.onVideoDownloadSuccess();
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
                listener.onADExposureFailed();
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
            listener.onADExposed();
        }
    }

    private void close(View view) {
        if (shownView != view || view == null) {
            return;
        }
        shownView = null;
        Placeholder.detach(view);
        if (listener != null) {
            listener.onAdClose();
        }
    }
}
