package com.zenretra.banner.view;

/**
 * Events of a BannerAdView.
 */
public interface BannerListener {
    void onAdReady();

    void onAdError(String errorMessage);

    void onAdClick();

    void onAdClose();
}
