/*
 * Shows and dismisses a PopupAdDialog behind the QaIntersPopAd interface, doing nothing while the
 * dialog is null.
 */
package com.zenretra.adapter;

import com.zenretra.ad.popup.PopupAdDialog;
import com.zenretra.api.core.inter.QaIntersPopAd;

public final class IntersPopAdAdapter implements QaIntersPopAd {
    AdInteractionListener interactionListener;

    PopupAdDialog delegate;

    @Override
    public final void render() {
        if (delegate != null) {
            delegate.show();
        }
    }

    @Override
    public final void destroy() {
        if (delegate != null) {
            delegate.dismiss();
            // Clearing delegate makes later render and destroy calls no-ops rather than reusing a
            // dismissed dialog.
            delegate = null;
        }
    }

    @Override
    public final void setInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }
}
