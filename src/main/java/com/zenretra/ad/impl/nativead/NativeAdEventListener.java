package com.zenretra.ad.impl.nativead;

/**
 * Events of a bound native ad. onADStatusChanged tells once whether it is an app ad and, if so,
 * its status: 1 where the app is installed, else 0.
 */
public interface NativeAdEventListener {
    void onADExposed();

    void onADStatusChanged(boolean isApk, int canOpenUrl, int openType);

    void onADError(String adError);

    void onADClicked();
}
