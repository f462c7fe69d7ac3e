package com.zenretra.ad.format.loader;

/**
 * App states of a bound app ad: onInstalled where its app is installed, else onIdle.
 */
public interface AdExtendedListener {
    void onDownloadStart();

    void onDownloadPaused();

    void onDownloadResumed();

    void onDownloadFailed();

    void onDownloadCanceled();

    void onInstallStart();

    void onInstalled();

    void onAppOpened();

    void onIdle();

    void onDownloadProgress(int netPercentage);

    void onDownloadComplete(String completeUrl);
}
