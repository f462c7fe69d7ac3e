package com.zenretra.ad.splash;

/**
 * Events of a splash ad, on the main looper.
 */
public interface SplashAdListener {
    void onAdError(String errorMessage);

    void onAdLoaded();

    void onAdExposed();

    void onAdClicked();

    void onAdDismissed();
}
