// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Video events of an interstitial ad. The stand-in's video runs start to end at once on show():
 * onVideoStart, then onVideoComplete. The other events are never sent.
 */
public interface UnifiedInterstitialMediaListener {
    void onVideoInit();

    void onVideoLoading();

    void onVideoReady(long duration);

    void onVideoStart();

    void onVideoPause();

    void onVideoComplete();

    void onVideoError(AdError error);

    void onVideoPageOpen();

    void onVideoPageClose();
}
