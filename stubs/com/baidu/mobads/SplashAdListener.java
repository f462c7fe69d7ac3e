// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads;

/** Old API: callbacks of SplashAd. */
public interface SplashAdListener {
    void onAdReady();

    void onAdFailed(String message);

    void onAdPresent();

    void onAdClick();

    void onAdDismissed();
}
