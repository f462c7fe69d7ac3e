package com.zenretra.adapter;

import android.app.Activity;

import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.impl.nativead.AdLoader;
import com.zenretra.ad.popup.InterstitialAdManager;
import com.zenretra.ad.popup.PopupAdCallback;
import com.zenretra.ad.popup.PopupAdDialog;
import com.zenretra.ad.popup.PopupAdListener;
import com.zenretra.ad.splash.SplashAdDelegate;
import com.zenretra.ad.splash.SplashAdListener;
import com.zenretra.ad.splash.SplashAdView;
import com.zenretra.api.core.express.QaNativeExpressAd;
import com.zenretra.api.core.express.QaNativeExpressListAd;
import com.zenretra.api.core.inter.QaInteractionAd;
import com.zenretra.api.core.inter.QaIntersPopAd;
import com.zenretra.api.core.nativead.QaNativeUnifiedAd;
import com.zenretra.api.core.reward.QaRewardVideoAd;
import com.zenretra.api.core.splash.QaNativeSplashAd;
import com.zenretra.api.core.splash.QaSplashAd;
import com.zenretra.feed.FeedAdListener;
import com.zenretra.feed.FeedAdView;
import com.zenretra.feed.NativeExpressListAdManager;
import com.zenretra.hads.model.AdData;
import com.zenretra.reward.video.RewardVideoCallback;
import com.zenretra.reward.video.RewardVideoLoader;

import java.util.function.Supplier;

/**
 * The app's start for every ad kind: each load builds the ad, joins it to its adapter and hands
 * the adapter over once the ad is ready.
 */
public final class QaAdNative {
    private final Activity activity;

    public QaAdNative(Activity activity) {
        this.activity = activity;
    }

    public interface LoadListener<T> {
        void onAdLoaded(T ad);

        void onAdError(String errorMessage);
    }

    public void loadIntersPopAd(String adId, final LoadListener<QaIntersPopAd> listener) {
        final IntersPopAdAdapter adapter = new IntersPopAdAdapter();
        adapter.delegate = new PopupAdDialog(activity, adId, new PopupAdCallback() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adapter);
            }

            @Override
            public void onAdError(String errorMessage) {
                listener.onAdError(errorMessage);
            }

            @Override
            public void onAdExposed() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdExposed();
                }
            }

            @Override
            public void onAdClicked() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdClosed();
                }
            }
        });
    }

    public void loadNativeUnifiedAd(String placementId, final LoadListener<QaNativeUnifiedAd> listener) {
        final NativeUnifiedAdAdapter adapter = new NativeUnifiedAdAdapter();
        adapter.delegate = new AdLoader(activity, placementId, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData adData) {
                adapter.adTitle = adData.title;
                adapter.adInfo = adData.content;
                adapter.mainImg = adData.imageUrl;
                adapter.imgs = adData.imageList;
                adapter.adPatternType = adData.creativeType;
                adapter.adType = adapter.delegate.getAdConfig().itemType;
                listener.onAdLoaded(adapter);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                listener.onAdError(errorMessage);
            }
        });
        adapter.delegate.load();
    }

    /**
     * Loads the rewarded video "<adId>_rewardVideo"; the adapter comes once it can be shown.
     */
    public void loadRewardVideoAd(String adId, final LoadListener<QaRewardVideoAd> listener) {
        final RewardVideoAdAdapter adapter = new RewardVideoAdAdapter();
        adapter.delegate = new RewardVideoLoader(activity, adId, new RewardVideoCallback() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adapter);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                listener.onAdError(errorMessage);
            }

            @Override
            public void onAdShow() {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onAdShow();
                }
            }

            @Override
            public void onAdClick() {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onAdClick();
                }
            }

            @Override
            public void onVideoComplete() {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onVideoComplete();
                }
            }

            @Override
            public void onReward() {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onReward();
                }
            }

            @Override
            public void onAdClose() {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onAdClose();
                }
            }

            @Override
            public void onVideoError(String errorMessage) {
                if (adapter.rewardListener != null) {
                    adapter.rewardListener.onVideoError(errorMessage);
                }
            }
        });
        adapter.delegate.load();
    }

    /**
     * Loads the native splash of placementId + "_nativeKp"; errors after the load go to the
     * shown ad's listener.
     */
    public void loadNativeSplashAd(String placementId, final LoadListener<QaNativeSplashAd> listener) {
        final NativeSplashAdAdapter adapter = new NativeSplashAdAdapter();
        adapter.delegate = new SplashAdView(activity, placementId, splashListener(listener, adapter, () -> adapter.interactionListener));
    }

    /**
     * A splash's events: loaded hands the ad over; an error goes to the load listener until then,
     * after it to the listener the app gave the shown ad, as the other events do.
     */
    private static <T> SplashAdListener splashListener(final LoadListener<T> listener, final T ad,
            final Supplier<? extends QaNativeSplashAd.AdInteractionListener> interactionListener) {
        return new SplashAdListener() {
            private boolean loaded;

            @Override
            public void onAdLoaded() {
                loaded = true;
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdError(String errorMessage) {
                if (!loaded) {
                    listener.onAdError(errorMessage);
                } else if (interactionListener.get() != null) {
                    interactionListener.get().onAdError(errorMessage);
                }
            }

            @Override
            public void onAdExposed() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdExposed();
                }
            }

            @Override
            public void onAdClicked() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdClicked();
                }
            }

            @Override
            public void onAdDismissed() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdDismissed();
                }
            }
        };
    }

    /**
     * A feed ad of spaceId + "_native", width and height in px; the ad is handed over once loaded.
     */
    public void loadNativeExpressAd(String spaceId, int width, int height, final LoadListener<QaNativeExpressAd> listener) {
        final NativeExpressAdAdapter adapter = new NativeExpressAdAdapter();
        adapter.delegate = new FeedAdView(activity, spaceId, width, height, feedListener(listener, adapter, () -> adapter.interactionListener));
    }

    /**
     * A feed's events: loaded hands the ad over, a failure goes to the load listener, the others
     * to the listener the app gave the ad.
     */
    private static <T> FeedAdListener feedListener(final LoadListener<T> listener, final T ad,
            final Supplier<? extends QaNativeExpressAd.AdInteractionListener> interactionListener) {
        return new FeedAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(ad);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                listener.onAdError(errorMessage);
            }

            @Override
            public void onAdExposed() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdExposed();
                }
            }

            @Override
            public void onAdClicked() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdClicked();
                }
            }

            @Override
            public void onAdClosed() {
                if (interactionListener.get() != null) {
                    interactionListener.get().onAdClosed();
                }
            }
        };
    }

    /**
     * count feed ads of spaceId + "_native"; the list is handed over once every ad has answered
     * and at least one loaded.
     */
    public void loadNativeExpressListAd(String spaceId, int width, int height, int count, final LoadListener<QaNativeExpressListAd> listener) {
        final NativeExpressListAdAdapter adapter = new NativeExpressListAdAdapter();
        adapter.delegate = new NativeExpressListAdManager(activity, spaceId, width, height, count, feedListener(listener, adapter, () -> adapter.interactionListener));
        adapter.adViews = adapter.delegate.getAdViews();
    }

    /**
     * Loads the interstitial adId + "_inters". onRendered is readiness, and onSkipped is the
     * exposure that every network sends once.
     */
    public void loadInteractionAd(String adId, final LoadListener<QaInteractionAd> listener) {
        final InteractionAdAdapter adapter = new InteractionAdAdapter();
        adapter.delegate = new InterstitialAdManager(activity, adId, new PopupAdListener() {
            @Override
            public void onError(String errorMessage) {
                listener.onAdError(errorMessage);
            }


            @Override
            public void onExposed() {
            }

            @Override
            public void onSkipped() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdExposed();
                }
            }

            @Override
            public void onClosed() {
            }

            @Override
            public void onClicked() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdClicked();
                }
            }

            @Override
            public void onDismissed() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdDismissed();
                }
            }

            // A NOFILL item is ready before its network's ad is fully set up (GDT's video
            // listener, the TT ad itself), so the adapter is handed over on the next turn.
            @Override
            public void onRendered() {
                adapter.delegate.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdLoaded(adapter);
                    }
                });
            }
        });
        adapter.delegate.load();
    }

    /**
     * Loads the splash of placementId + "_kp" (a template item through its "_nativeKp" item); the
     * ad is handed over once ready, errors after that go to the shown ad's listener.
     */
    public void loadSplashAd(String placementId, final LoadListener<QaSplashAd> listener) {
        final SplashAdImpl adapter = new SplashAdImpl();
        adapter.adDelegate = new SplashAdDelegate(activity, placementId, splashListener(listener, adapter, () -> adapter.interactionListener));
    }
}
