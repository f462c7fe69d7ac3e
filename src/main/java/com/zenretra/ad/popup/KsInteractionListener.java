/*
 * Adapts qa_ks interaction callbacks to a manager's listener, its mediaCallback and the tracking
 * URLs of the config it was built with.
 */
package com.zenretra.ad.popup;

import com.kwad.sdk.api.KsInterstitialAd;

import com.zenretra.sdk.model.AdConfig;

/**
 * Forwards qa_ks interaction events to the manager's listener and tracking URLs. Clicks map to
 * onClicked, and a page dismissal calls destroyAds and then onDismissed.
 */
public final class KsInteractionListener implements KsInterstitialAd.AdInteractionListener {
    
    final InterstitialAdManager manager;
    final AdConfig adConfig;

    public KsInteractionListener(InterstitialAdManager manager, AdConfig adConfig) {
        this.manager = manager;
        this.adConfig = adConfig;
    }

    @Override
    public final void onAdClicked() {
        if (manager.listener != null) {
            manager.listener.onClicked();
        }
        // Uses the manager's static sender, so the time macros are filled and failures are
        // swallowed there.
        InterstitialAdManager.sendTrackingUrls(adConfig.clickUrls);
    }

    /**
     * Close and skip events are ignored; dismissal is handled by onPageDismiss.
     */
    @Override
    public final void onAdClosed() {
    }

    /**
     * Showing maps only to onSkipped; this listener never calls onExposed.
     */
    @Override
    public final void onAdShow() {
        if (manager.listener != null) {
            manager.listener.onSkipped();
        }
        InterstitialAdManager.sendTrackingUrls(adConfig.exposeUrls);
    }

    @Override
    public final void onPageDismiss() {
        // The manager's ad objects are released before the listener hears of the dismissal.
        manager.destroyAds();
        if (manager.listener != null) {
            manager.listener.onDismissed();
        }
    }

    @Override
    public final void onSkippedAd() {
    }

    /**
     * The two ints are joined as "code&&extra" for the single-string callback.
     */
    @Override
    public final void onVideoPlayError(int code, int extra) {
        if (manager.mediaCallback != null) {
            manager.mediaCallback.onVideoError(code + "&&" + extra);
        }
    }

    @Override
    public final void onVideoPlayEnd() {
        if (manager.mediaCallback != null) {
            manager.mediaCallback.onVideoComplete();
        }
    }

    @Override
    public final void onVideoPlayStart() {
        if (manager.mediaCallback != null) {
            manager.mediaCallback.onVideoStart();
        }
    }
}
