/*
 * Exposes a FeedAdView as the express ad's view and passes destroy to it.
 */
package com.zenretra.adapter;

import android.view.View;

import com.zenretra.feed.FeedAdView;
import com.zenretra.api.core.express.QaNativeExpressAd;

public final class NativeExpressAdAdapter implements QaNativeExpressAd {
    AdInteractionListener interactionListener;

    FeedAdView delegate;

    @Override
    public final void setAdListener(AdInteractionListener listener) {
        try {
            if (listener != null) {
                if (delegate != null) {
                    // The listener is kept only when both it and delegate are non-null; otherwise
                    // any earlier listener stays.
                    interactionListener = listener;
                }
            }
        } catch (Throwable throwable) {}
    }

    @Override
    public final View getAdView() {
        return delegate;
    }

    @Override
    public final void destroyAd() {
        if (delegate != null) {
            // delegate is not cleared, so getAdView still returns the destroyed view.
            delegate.destroy();
        }
    }
}
