// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads;

import android.content.Context;

/**
 * Old API interstitial, with the members the project calls: it never asks this object to load or
 * to show, so it is never ready and calls no callback; destroy() drops the listener.
 */
public class InterstitialAd {
    private final Context context;
    private final String adPlaceId;
    private InterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void setListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isAdReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
