package com.zenretra.api.core.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * A loaded splash ad: showSplashAd puts it in the app's container (a house ad over it),
 * destroySplashAd releases it.
 */
public interface QaSplashAd {
    void showSplashAd(Activity activity, ViewGroup viewGroup, AdInteractionListener listener);

    void destroySplashAd();

    interface AdInteractionListener extends QaNativeSplashAd.AdInteractionListener {
    }
}
