// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.standin.Placeholder;

/**
 * Splash. load() answers on the main looper: onADLoaded, or onAdFailed(message) when the ad place
 * id is empty. show(container) puts the placeholder into the container, show() puts it over the
 * activity's content; either calls onAdPresent (or onAdFailed when not ready, no container, or,
 * for show(), no activity context). A tap on the placeholder calls onAdClick; its "关闭" control,
 * or destroy() while shown, removes it and calls onAdDismissed once.
 */
public class SplashAd {
    private final Context context;
    private final String adPlaceId;
    private final SplashAdListener listener;
    private boolean ready;
    private View shownView;

    public SplashAd(Context context, String adPlaceId, SplashAdListener listener) {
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
                    listener.onADLoaded();
                }
            }
        });
    }

    /** True once loaded and until shown. */
    public boolean isReady() {
        return ready;
    }

    /** Shows the placeholder inside the container, filling it. */
    public void show(ViewGroup container) {
        if (!ready || container == null) {
            fail(ready ? "no container" : "ad not ready");
            return;
        }
        View box = present(container.getContext());
        container.addView(box, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        presented();
    }

    /** Shows the placeholder over the activity's content. */
    public void show() {
        Activity activity = Placeholder.activityOf(context);
        if (!ready || activity == null) {
            fail(ready ? "show needs an activity context" : "ad not ready");
            return;
        }
        Placeholder.overlay(activity, present(activity));
        presented();
    }

    /** Removes a shown placeholder (calling onAdDismissed) and drops the ad. */
    public void destroy() {
        ready = false;
        close(shownView);
    }

    private View present(Context viewContext) {
        ready = false;
        final View[] box = new View[1];
        box[0] = Placeholder.box(viewContext, Placeholder.WORD, new Runnable() {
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
        return box[0];
    }

    private void presented() {
        if (listener != null) {
            listener.onAdPresent();
        }
    }

    private void fail(String message) {
        if (listener != null) {
            listener.onAdFailed(message);
        }
    }

    private void close(View view) {
        if (shownView != view || view == null) {
            return;
        }
        shownView = null;
        Placeholder.detach(view);
        if (listener != null) {
            listener.onAdDismissed();
        }
    }
}
