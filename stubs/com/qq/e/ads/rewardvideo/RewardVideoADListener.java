// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.rewardvideo;

import com.qq.e.comm.util.AdError;

/**
 * Events of a reward video ad. Every method returns void, so a java.lang.reflect.Proxy that
 * answers null is safe.
 */
public interface RewardVideoADListener {
    void onADLoad();

    void onVideoCached();

    void onADShow();

    void onADExpose();

    void onReward();

    void onADClick();

    void onVideoComplete();

    void onADClose();

    void onError(AdError error);
}
