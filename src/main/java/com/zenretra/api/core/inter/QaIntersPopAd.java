package com.zenretra.api.core.inter;

/**
 * A loaded popup house ad: render() shows it, destroy() dismisses it.
 */
public interface QaIntersPopAd {
    void render();

    void destroy();

    void setInteractionListener(AdInteractionListener listener);

    interface AdInteractionListener {
        void onAdExposed();

        void onAdClicked();

        void onAdClosed();
    }
}
