package com.zenretra.sdk.download;

import android.app.Activity;
import android.app.AlertDialog;

import com.qq.e.comm.download.DownloadConfirmListener;

/**
 * Asks the user before an ad's app download starts; the download starts only on their yes.
 */
public final class DownloadConfirm {
    private DownloadConfirm() {
    }

    public static final DownloadConfirmListener confirmListener = new DownloadConfirmListener() {
        @Override
        public void onDownloadConfirm(Activity activity, String appInfo, final Runnable startDownload) {
            new AlertDialog.Builder(activity)
                    .setTitle("下载应用")
                    .setMessage(appInfo)
                    .setPositiveButton("下载", (dialog, which) -> startDownload.run())
                    .setNegativeButton("取消", null)
                    .show();
        }
    };
}
