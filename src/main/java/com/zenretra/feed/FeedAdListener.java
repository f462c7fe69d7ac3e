package com.zenretra.feed;

/**
 * Events of a FeedAdView, on the main looper. onAdFailed can follow onAdLoaded when the loaded ad
 * then fails to show.
 */
public interface FeedAdListener {
    void onAdLoaded();

    void onAdFailed(String errorMessage);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();
}
