/*
 * Moves a prepared SplashAdView's splash container into a caller's ViewGroup, binds the ad data to
 * its views and starts the splash through the view's handler. showNativeSplashAd works in order:
 * attach the container, bind clicks and choose video or image by creativeType, fill icon, title
 * and description, schedule the hand animation, put rootView in the container, then send the
 * handler a message. Failures while binding are ignored, while failures in attaching or messaging
 * are reported as "9007" through the view's listener. resume and destroy forward to the ad loader
 * and to closeSplash.
 */
package com.zenretra.adapter;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.zenretra.ad.splash.SplashAdView;
import com.zenretra.ad.splash.SplashCoverLayoutListener;
import com.zenretra.ad.splash.SplashHandAnimationRunnable;
import com.zenretra.ad.splash.SplashVideoLayoutListener;
import com.zenretra.api.core.splash.QaNativeSplashAd;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.hads.model.AdData;

import java.util.ArrayList;
import java.util.List;

public final class NativeSplashAdAdapter implements QaNativeSplashAd {
    AdInteractionListener interactionListener;

    SplashAdView delegate;

    /**
     * 渲染开屏
     */
    @Override
    public final void showNativeSplashAd(ViewGroup viewGroup, AdInteractionListener listener) {
        // A null listener aborts before anything is attached, and the listener is stored only when
        // delegate is present.
        if (listener == null)
            return;

        if (delegate != null) {
            this.interactionListener = listener;

            try {
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                // 将 splashView 从原父布局移除后加入容器
                if (delegate.splashView != null) {
                    delegate.splashView.removeAllViews();
                    // A View already in a parent cannot be added to another, so addView would
                    // throw IllegalStateException without this detach.
                    if (delegate.splashView.getParent() != null) {
                        ((ViewGroup) delegate.splashView.getParent()).removeView(delegate.splashView);
                    }
                    viewGroup.addView(delegate.splashView, layoutParams);
                }

                // 渲染
                AdData adData = delegate.adData;
                try {
                    // parentLayout is the only clickable view; no creative views are passed.
                    List<View> clickViews = new ArrayList<View>();
                    clickViews.add(delegate.parentLayout);
                    delegate.adLoader.bindView(delegate.nativeView, delegate.videoContainer, clickViews, null);

                    // Type 1 shows the video container and waits for its layout. Type 2 shows
                    // the image and waits for handLayout. Other values leave visibility unchanged.
                    if ( adData.creativeType == 1 ) {
                        delegate.videoContainer.setVisibility(View.VISIBLE);
                        delegate.imageView.setVisibility(View.GONE);

                        delegate.videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SplashVideoLayoutListener(delegate));
                    } else if (adData.creativeType == 2) {
                        delegate.videoContainer.setVisibility(View.GONE);
                        delegate.imageView.setVisibility(View.VISIBLE);

                        delegate.handLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SplashCoverLayoutListener(delegate, adData));
                    }

                    String imageUrl;
                    // A null imageUrl throws here and the inner catch skips the icon, texts and
                    // animation, yet rendering goes on below.
                    if ( adData.imageUrl.isEmpty() ) {
                        imageUrl = adData.backupImageUrl;
                    } else {
                        imageUrl = adData.imageUrl;
                    } // 取图片（imageUrl 或者 backupImageUrl）

                    ImageLoader.getInstance().displayImage(imageUrl, delegate.iconImage); // 显示icon
                    delegate.descText.setText(adData.content); // 显示描述
                    delegate.titleText.setText(adData.title); // 显示标题

                    // SplashHandAnimationRunnable runs on the main thread 100 ms after this post.
                    new Handler(Looper.getMainLooper()).postDelayed(new SplashHandAnimationRunnable(delegate), 100);

                } catch (Throwable e) { }

                if (delegate.splashView != null) {
                    delegate.splashView.removeAllViews();
                }
                // This runs outside the null check above, so a null splashView throws here and is
                // reported as 9007.
                delegate.splashView.addView(delegate.rootView);

                // The message carries what 1 and an Integer 5 and is sent only after rootView is
                // attached.
                Message message = delegate.handler.obtainMessage();
                message.obj = 5;
                message.what = 1;
                delegate.handler.sendMessage(message);

            } catch (Throwable e) {
                if (delegate.listener != null) {
                    delegate.listener.onAdError("9007 渲染广告失败");
                }
            }// 渲染广告失败
        }
    }

    @Override
    public final void resume() {
        if (delegate != null) {
            if (delegate.adLoader != null) {
                delegate.adLoader.resume();
            }
        }
    }

    @Override
    public final void destroy() {
        if (delegate != null) {
            delegate.closeSplash();
            // closeSplash runs first; clearing delegate then makes later show, resume and destroy
            // calls do nothing.
            delegate = null;
        }
    }
}
