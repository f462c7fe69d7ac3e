package com.zenretra.api.core.express;

import android.view.View;

/**
 * A loaded feed ad: getAdView() is the view to add to the app's layout.
 */
public interface QaNativeExpressAd {
    void setAdListener(AdInteractionListener listener);

    View getAdView();

    void destroyAd();

    interface AdInteractionListener {
        void onAdExposed();

        void onAdClicked();

        void onAdClosed();
    }
}
