package com.zenretra.api.core.inter;

import com.zenretra.ad.popup.VideoEventListener;

/**
 * A loaded interstitial: render() shows it, destroy() releases it.
 */
public interface QaInteractionAd {
    void render();

    void destroy();

    boolean isReady();

    void setInteractionListener(AdInteractionListener listener);

    void setInterstitalMediaListener(InterstitalMediaListener listener);

    interface AdInteractionListener {
        void onAdExposed();

        void onAdClicked();

        void onAdDismissed();
    }

    /**
     * Video events of a video interstitial.
     */
    interface InterstitalMediaListener extends VideoEventListener {
    }
}
