package com.zenretra.ad.format.loader;

/**
 * Events of a bound house ad. onAdStateChanged tells once whether the ad is an app ad and, if so,
 * its status: 1 where the app is installed, else 0.
 */
public interface AdInteractionListener {
    default void onAdExposed() {
    }

    void onAdError(String errorMessage);

    void onAdClicked();

    default void onAdClosed() {
    }

    void onAdStateChanged(boolean isAppAd, int status, int progress);
}
