/*
 * Shows, frees and reports readiness of an interstitial ad held by an InterstitialAdManager, whose
 * fields carry the loaded ad for each platform, the chosen config, the context and the listeners.
 * render picks the platform by the current config's dspType string and calls that platform's show
 * method, turning failures into error strings on the delegate's listener.
 * setInterstitalMediaListener installs a wrapper on the delegate that forwards video events, and
 * destroy and isReady pass straight through. Every public method does nothing, or returns false,
 * while delegate is null, so delegate must be set before any call has effect.
 */
package com.zenretra.adapter;

import android.app.Activity;

import com.kwad.sdk.api.KsVideoPlayConfig;
import com.zenretra.ad.popup.InterstitialAdManager;
import com.zenretra.ad.popup.KsInteractionListener;
import com.zenretra.ad.popup.VideoEventListener;
import com.zenretra.api.core.inter.QaInteractionAd;

/**
 * @brief 插屏适配器
 *
 */
public final class InteractionAdAdapter implements QaInteractionAd {
    AdInteractionListener interactionListener;

    /**
     * Holds the per-platform ads, currentConfig, primaryConfig, contextRef, listener and
     * mediaCallback that the methods here read or write; it is never reassigned in this class.
     */
    InterstitialAdManager delegate;

    /**
     * 渲染(交互、展示插屏)
     */
    @Override
    public final void render() {
        // Shows the interstitial loaded by the delegate on the platform named by
        // currentConfig.dspType. Anything thrown in this block is caught below and reported
        // through delegate.listener as "ad show error 7010".
        if (delegate == null) {
            return;
        }

        try {
            if (!delegate.primaryConfig.isAvailable()) {
                delegate.currentConfig = delegate.primaryConfig;
            }
            // A config that is still null after the step above ends render silently, with no error
            // sent to the listener.
            if (delegate.currentConfig == null)
                return;

            // A null dspType throws NullPointerException here, which is reported as error 7010.
            if (delegate.currentConfig.dspType.equals("qa_gdt")) {
                // 优量汇渲染
                if (delegate.gdtAd != null && delegate.gdtAd.isValid()) {
                    // A missing or unready ad here, and in the bd, hads and tt branches, ends
                    // render with no error; only the ks branch reports a null ad.
                    delegate.gdtAd.show();
                }
            } else if (delegate.currentConfig.dspType.equals("qa_ks")) {
                // 快手渲染
                try {
                    // Failures in the "qa_ks" branch are reported as error 7010 as well.
                    final KsInteractionListener ksAdListener = new KsInteractionListener(delegate, delegate.currentConfig);
                    // A missing Kuaishou ad is the one not-ready case that render reports, as
                    // "request ks is null".
                    if (delegate.kuaishouAd == null) {
                        if (delegate.listener != null) {
                            delegate.listener.onError("request ks is null");
                        }
                        return;
                    }
                    // Kuaishou interstitials are always shown with video sound disabled.
                    KsVideoPlayConfig config = new KsVideoPlayConfig.Builder().videoSoundEnable(false).build();
                    // The listener is attached before showInterstitialAd so events fired during
                    // showing reach KsInteractionListener, which holds the delegate and its
                    // current config.
                    delegate.kuaishouAd.setAdInteractionListener(ksAdListener);
                    // contextRef must hold an Activity; any other Context makes the cast throw
                    // ClassCastException, caught just below and reported as error 7010.
                    delegate.kuaishouAd.showInterstitialAd((Activity) delegate.contextRef.get(), config);
                } catch (Throwable e) {
                    if (delegate.listener != null) {
                        delegate.listener.onError("ad show error 7010");
                    }
                }
            } else if (delegate.currentConfig.dspType.equals("qa_bd")) {
                // 百度渲染
                if (!InterstitialAdManager.isBaiduSdkAvailable()) {
                    if (delegate.baiduAd != null && delegate.baiduAd.isAdReady()) {
                        delegate.baiduAd.showAd((Activity) delegate.contextRef.get());
                    }
                } else {
                    if (delegate.baiduExpressAd != null && delegate.baiduExpressAd.isReady()) {
                        delegate.baiduExpressAd.show();
                    }
                }
            } else if (delegate.currentConfig.dspType.equals("qa_hads")) {
                // hads渲染
                if (delegate.hadsAd != null && delegate.hadsAd.ready) {
                    // 调起广告
                    delegate.hadsAd.show();
                }
            } else if (delegate.currentConfig.dspType.equals("qa_tt")) {
                // 穿山甲渲染
                if (delegate.toutiaoAd != null) {
                    // Only a null check guards this ad, with no readiness test, so the ad object
                    // is passed straight to showInteractionExpressAd.
                    delegate.toutiaoAd.showInteractionExpressAd((Activity) delegate.contextRef.get());
                }
            } else {
                // Any dspType not matched above is reported as error 7009.
                if (delegate.listener != null) {
                    delegate.listener.onError("ad show error 7009");
                }
            }
        } catch (Throwable e) {
            if (delegate.listener != null) {
                delegate.listener.onError("ad show error 7010");
            }
        }
    }

    /**
     * 释放广告
     */
    @Override
    public final void destroy() {
        if (delegate != null) {
            // Frees the platform ads through the manager but keeps delegate, so later render or
            // isReady calls still reach it.
            delegate.destroyAds();
        }
    }

    /**
     * 广告是否准备好
     */
    @Override
    public final boolean isReady() {
        // Reads the manager's adReady flag only; render does not consult it, so render can run
        // whether or not this returns true.
        return delegate != null && delegate.adReady;
    }

    /**
     * 交互事件监听器
     */
    @Override
    public final void setInteractionListener(AdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * 媒体播放器的事件监听器
     */
    @Override
    public final void setInterstitalMediaListener(final InterstitalMediaListener mediaListener) {
        if (delegate != null) {
            // Each call replaces the delegate's previous mediaCallback; with delegate null the
            // listener is dropped, not stored for later. A null mediaListener makes every
            // forwarded event a no-op.
            delegate.mediaCallback = new VideoEventListener() {
                @Override
                public void onVideoLoading() {
                    if (mediaListener != null) {
                        mediaListener.onVideoLoading();
                    }
                }

                @Override
                public void onVideoReady(long videoDuration) {
                    if (mediaListener != null) {
                        // videoDuration is passed through unchanged, in whatever unit the delegate
                        // reports.
                        mediaListener.onVideoReady(videoDuration);
                    }
                }

                @Override
                public void onVideoStart() {
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoComplete() {
                    if (mediaListener != null) {
                        mediaListener.onVideoComplete();
                    }
                }

                @Override
                public void onVideoError(String errMsg) {
                    if (mediaListener != null) {
                        mediaListener.onVideoError(errMsg);
                    }
                }

                @Override
                public void onVideoPageOpen() {
                    if (mediaListener != null) {
                        mediaListener.onVideoPageOpen();
                    }
                }

                @Override
                public void onVideoPageClose() {
                    if (mediaListener != null) {
                        mediaListener.onVideoPageClose();
                    }
                }

                @Override
                public void onVideoInit() {
                    if (mediaListener != null) {
                        mediaListener.onVideoInit();
                    }
                }
            };
        }
    }
}
