/*
 * Fed by the native AdLoader: init and loading arrive together, then ready, loaded and start
 * together once playback is prepared.
 */
package com.zenretra.ad.impl.nativead;

/**
 * Video events of a bound native video ad.
 */
public interface AdExtendedListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady();

    void onVideoLoaded(int videoDuration);

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoError(String errMsg);

    void onVideoStop();

    void onVideoClicked();
}
