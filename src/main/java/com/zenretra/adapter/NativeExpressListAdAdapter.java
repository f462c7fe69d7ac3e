/*
 * Returns a prepared list of ad views and forwards destroy to a NativeExpressListAdManager.
 */
package com.zenretra.adapter;

import android.view.View;

import com.zenretra.feed.NativeExpressListAdManager;
import com.zenretra.api.core.express.QaNativeExpressListAd;

import java.util.List;

public final class NativeExpressListAdAdapter implements QaNativeExpressListAd {
    AdInteractionListener interactionListener;

    NativeExpressListAdManager delegate;

    List<View> adViews;

    @Override
    public final void setAdListener(AdInteractionListener listener) {
        try {
            if (listener != null) {
                if (delegate != null) {
                    interactionListener = listener;
                }
            }
        } catch (Throwable throwable) {}
    }

    @Override
    public final List<View> getAdViewList() {
        // Returns the stored list itself, or null if it was never filled.
        return adViews;
    }

    @Override
    public final void destroyAd(List<View> views) {
        if (delegate != null) {
            // The views argument is ignored; the whole manager is destroyed, and adViews still
            // holds the old list.
            delegate.destroy();
        }
    }
}
