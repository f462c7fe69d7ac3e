// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.comm.download;

import android.app.Activity;

/**
 * What an app may set on an ad to confirm app downloads itself. The stand-in's ads never download
 * anything, so they keep the listener but never call it.
 */
public interface DownloadConfirmListener {
    /** Asked before a download starts; the app runs {@code startDownload} once the user agrees. */
    void onDownloadConfirm(Activity activity, String appInfo, Runnable startDownload);
}
