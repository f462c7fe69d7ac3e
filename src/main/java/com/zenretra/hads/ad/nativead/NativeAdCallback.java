package com.zenretra.hads.ad.nativead;

/**
 * Events of a NativeAdView, on the main looper.
 */
public interface NativeAdCallback {
    void onLoaded();

    void onError(String errorMessage);

    void onExposed();

    void onClicked();

    void onClosed();
}
