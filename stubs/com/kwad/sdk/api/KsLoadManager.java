// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads answer on the main looper: onRequestResult(1) where the listener has it, then the load
 * callback with one ad (in a list where it takes one), or onError(ERROR_EMPTY_CODE_ID, ...) when
 * the scene is null or its code id (posId) is not positive (the stand-in's "empty" code id).
 */
public final class KsLoadManager {
    /** Error code the stand-in reports for a missing code id. */
    public static final int ERROR_EMPTY_CODE_ID = 40003;
    static final String ERROR_EMPTY_CODE_ID_MSG = "code id is empty";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    KsLoadManager() {
    }

    private static boolean isEmpty(KsScene scene) {
        return scene == null || scene.posId <= 0;
    }

    /**
     * On the main looper: the error for an empty scene, else the load.
     */
    private void answer(final KsScene scene, final ErrorListener listener, final Runnable load) {
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            if (isEmpty(scene)) {
                listener.onError(ERROR_EMPTY_CODE_ID, ERROR_EMPTY_CODE_ID_MSG);
                return;
            }
            load.run();
        });
    }

    public interface ErrorListener {
        void onError(int code, String msg);
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        answer(scene, listener, () -> {
            listener.onRequestResult(1);
            List<KsInterstitialAd> ads = new ArrayList<>();
            ads.add(new KsInterstitialAd());
            listener.onInterstitialAdLoad(ads);
        });
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        answer(scene, listener, () -> {
            listener.onRequestResult(1);
            List<KsRewardVideoAd> ads = new ArrayList<>();
            ads.add(new KsRewardVideoAd());
            listener.onRewardVideoAdLoad(ads);
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        answer(scene, listener, () -> {
            List<KsFeedAd> ads = new ArrayList<>();
            ads.add(new KsFeedAd(scene.height));
            listener.onFeedAdLoad(ads);
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        answer(scene, listener, () -> {
            listener.onSplashScreenAdLoad(new KsSplashScreenAd());
        });
    }

    public interface InterstitialAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface RewardVideoAdListener extends ErrorListener {
        void onRequestResult(int adNumber);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FeedAdListener extends ErrorListener {
        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface SplashScreenAdListener extends ErrorListener {
        void onSplashScreenAdLoad(KsSplashScreenAd ad);
    }
}
