// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Events of an interstitial ad. The stand-in sends onADReceive, onVideoCached, onRenderSuccess,
 * onNoAD, onADOpened, onADExposure, onADClicked and onADClosed; the others are never sent.
 */
public interface UnifiedInterstitialADListener {
    void onADReceive();

    void onVideoCached();

    void onNoAD(AdError error);

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();

    void onRenderSuccess();

    void onRenderFail();
}
