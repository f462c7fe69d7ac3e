package com.zenretra.ad.format.loader;

/**
 * Video events of a bound video ad: onVideoLoading as its view starts loading, onVideoPrepared
 * (duration in ms) as it starts playing, onVideoResumed when resume() plays it again.
 * isSoundEnabled is read once it is prepared: false mutes it.
 */
public interface AdVideoListener {
    void onVideoLoading();

    void onVideoPrepared(int duration);

    void onVideoCompleted();

    void onVideoError(String errorMessage);

    void onVideoResumed();

    boolean isSoundEnabled();
}
