package com.zenretra.feed;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a given number of feed ads of one placement side by side, each in a FeedAdView of its
 * own. Once every view has answered, the listener hears onAdLoaded when at least one ad loaded
 * (getAdViews() then holds their views, in the order they loaded), else onAdFailed with the last
 * error. Exposures, clicks and closes of the loaded ads reach it as they come; only a view's first
 * answer counts.
 */
public final class NativeExpressListAdManager {
    private final FeedAdListener listener;
    private final int count;
    private final List<FeedAdView> feedViews = new ArrayList<>();
    private final List<View> adViews = new ArrayList<>();
    private int answered;

    public NativeExpressListAdManager(Context context, String spaceId, int width, int height, int count, FeedAdListener listener) {
        this.listener = listener;
        this.count = count;
        for (int i = 0; i < count; i++) {
            ViewListener viewListener = new ViewListener();
            viewListener.view = new FeedAdView(context, spaceId, width, height, viewListener);
            feedViews.add(viewListener.view);
        }
    }

    public List<View> getAdViews() {
        return adViews;
    }

    public void destroy() {
        for (FeedAdView view : feedViews) {
            view.destroy();
        }
    }

    private final class ViewListener implements FeedAdListener {
        FeedAdView view;
        boolean done;

        private void answer(boolean loaded, String errorMessage) {
            if (done) {
                return;
            }
            done = true;
            if (loaded) {
                adViews.add(view);
            }
            if (++answered == count) {
                if (adViews.isEmpty()) {
                    listener.onAdFailed(errorMessage);
                } else {
                    listener.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdLoaded() {
            answer(true, null);
        }

        @Override
        public void onAdFailed(String errorMessage) {
            answer(false, errorMessage);
        }

        @Override
        public void onAdExposed() {
            listener.onAdExposed();
        }

        @Override
        public void onAdClicked() {
            listener.onAdClicked();
        }

        @Override
        public void onAdClosed() {
            listener.onAdClosed();
        }
    }
}
