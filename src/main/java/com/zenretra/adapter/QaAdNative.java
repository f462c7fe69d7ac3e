package com.zenretra.adapter;

import android.app.Activity;

import com.zenretra.ad.popup.PopupAdCallback;
import com.zenretra.ad.popup.PopupAdDialog;
import com.zenretra.api.core.inter.QaIntersPopAd;
import com.zenretra.api.core.express.QaNativeExpressAd;
import com.zenretra.api.core.express.QaNativeExpressListAd;
import com.zenretra.feed.FeedAdListener;
import com.zenretra.feed.FeedAdView;
import com.zenretra.feed.NativeExpressListAdManager;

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
     * A feed ad of spaceId + "_native", width and height in px; the ad is handed over once loaded.
     */
    public void loadNativeExpressAd(String spaceId, int width, int height, final LoadListener<QaNativeExpressAd> listener) {
        final NativeExpressAdAdapter adapter = new NativeExpressAdAdapter();
        adapter.delegate = new FeedAdView(activity, spaceId, width, height, new FeedAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adapter);
            }

            @Override
            public void onAdFailed(String errorMessage) {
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
     * count feed ads of spaceId + "_native"; the list is handed over once every ad has answered
     * and at least one loaded.
     */
    public void loadNativeExpressListAd(String spaceId, int width, int height, int count, final LoadListener<QaNativeExpressListAd> listener) {
        final NativeExpressListAdAdapter adapter = new NativeExpressListAdAdapter();
        adapter.delegate = new NativeExpressListAdManager(activity, spaceId, width, height, count, new FeedAdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded(adapter);
            }

            @Override
            public void onAdFailed(String errorMessage) {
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
        adapter.adViews = adapter.delegate.getAdViews();
    }
}
