/*
 * Five callbacks covering a popup's load, failure, exposure, click and close.
 */
package com.zenretra.ad.popup;

/**
 * Events of a PopupAdDialog.
 */
public interface PopupAdCallback {
    void onAdLoaded();

    void onAdError(String errorMessage);

    void onAdExposed();

    void onAdClicked();

    void onAdClosed();
}
