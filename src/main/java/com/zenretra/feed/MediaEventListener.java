package com.zenretra.feed;

/**
 * Video events of a feed video ad (GDT express ads), as FeedAdView.setMediaListener hears them.
 */
public interface MediaEventListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoCached();

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(int errorCode, String errorMessage);

    void onVideoPageOpen();

    void onVideoPageClose();
}
