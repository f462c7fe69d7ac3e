/*
 * Runs once, after the first layout of the splash video container. It resizes the container from
 * its own width through AdViewUtils, then unregisters itself so later layout passes leave the size
 * alone.
 */
package com.zenretra.ad.splash;

import android.view.ViewTreeObserver;

import com.zenretra.common.util.AdViewUtils;

/**
 * 布局Listener，用于处理视频大小适配
 *
 */
public final class SplashVideoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SplashAdView splashAdView;

    public SplashVideoLayoutListener(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void onGlobalLayout() {
        AdViewUtils.resizeByWidth(splashAdView.videoContainer, splashAdView.videoContainer.getWidth());
        splashAdView.videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
