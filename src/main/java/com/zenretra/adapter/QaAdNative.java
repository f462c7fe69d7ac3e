package com.zenretra.adapter;

import android.app.Activity;

import com.zenretra.ad.popup.PopupAdCallback;
import com.zenretra.ad.popup.PopupAdDialog;
import com.zenretra.api.core.inter.QaIntersPopAd;
import com.zenretra.ad.popup.InterstitialAdManager;
import com.zenretra.ad.popup.PopupAdListener;
import com.zenretra.api.core.inter.QaInteractionAd;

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

    /**
     * Loads the interstitial adId + "_inters". The manager's listener names differ from what they
     * carry: onDismissed is readiness, onSkipped exposure (the one every network sends once),
     * onRendered a click and onClicked the dismissal.
     */
    public void loadInteractionAd(String adId, final LoadListener<QaInteractionAd> listener) {
        final InteractionAdAdapter adapter = new InteractionAdAdapter();
        adapter.delegate = new InterstitialAdManager(activity, adId, new PopupAdListener() {
            @Override
            public void onError(String errorMessage) {
                listener.onAdError(errorMessage);
            }

            @Override
            public void onRendered() {
                if (adapter.interactionListener != null) {
                    adapter.interactionListener.onAdClicked();
                }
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
                    adapter.interactionListener.onAdDismissed();
                }
            }

            // A NOFILL item is ready before its network's ad is fully set up (GDT's video
            // listener, the TT ad itself), so the adapter is handed over on the next turn.
            @Override
            public void onDismissed() {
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
}
