package com.zenretra.api.core.splash;

import android.view.ViewGroup;

/**
 * A loaded native splash ad: showNativeSplashAd puts it in the app's container, where its skip
 * label counts down to its dismissal.
 */
public interface QaNativeSplashAd {
    void showNativeSplashAd(ViewGroup viewGroup, AdInteractionListener listener);

    void resume();

    void destroy();

    interface AdInteractionListener {
        void onAdExposed();

        void onAdClicked();

        void onAdDismissed();

        void onAdError(String errorMessage);
    }
}
