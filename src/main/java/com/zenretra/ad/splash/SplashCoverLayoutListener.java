/*
 * Runs once, after the first layout of the splash's hand layout. It sizes that layout from its own
 * width and unregisters itself, then loads the cover image into the splash image view, using
 * imageUrl or the first imageList entry when imageUrl is empty.
 */
package com.zenretra.ad.splash;

import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.hads.model.AdData;

/**
 * 布局Listener，用于处理图片大小适配并加载封面
 *
 */
public final class SplashCoverLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final SplashAdView splashAdView;

    private final AdData adData;

    public SplashCoverLayoutListener(SplashAdView splashAdView, AdData adData) {
        this.splashAdView = splashAdView;
        this.adData = adData;
    }

    @Override
    public void onGlobalLayout() {
        // 比例调整
        AdViewUtils.resizeByWidth(splashAdView.handLayout, splashAdView.handLayout.getWidth());
        // Removing the listener makes it one-shot, so later layout passes do not resize again.
        splashAdView.handLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

        // 图片Cover
        String imageUrl = "";
        if (!TextUtils.isEmpty(adData.imageUrl)) {
            imageUrl = adData.imageUrl;
        } else {
            imageUrl = adData.imageList.get(0);
        }
        ImageLoader.getInstance().displayImage(imageUrl, splashAdView.imageView);
    }
}
