/*
 * Receives the result of a feed request made through the newer Baidu API
 * (com.baidu.mobads.sdk.api) and passes it to the FeedAdView that started it. FeedAdView.LoadTask
 * creates one instance per request, holding the view and the AdConfig whose URLs and itemType
 * steer each callback. A NOFILL item is shown at once through MSG_SHOW_BD_SDK_AD. A SUBAD or
 * FIRSTAD item is buffered in bdNativeList and left to MSG_BUFFER_ALL. Failures go through
 * FeedAdView.onFillFailed.
 */
package com.zenretra.feed;

import android.os.Message;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.zenretra.sdk.model.AdConfig;

import java.util.List;

final class BaiduFeedListener implements BaiduNativeManager.FeedAdListener {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    BaiduFeedListener(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    /**
     * The landing-page close and the two video-download callbacks are accepted and ignored.
     */
    public final void onLpClosed() {

    }

    /**
     * responseUrls are reported for any load callback, even an empty one. fillUrls are reported
     * only when at least one ad came back, so a null or empty list counts as a response but ends
     * in onFillFailed.
     */
    public final void onNativeLoad(List<NativeResponse> list) {
        FeedAdView.reportUrls(adItem.responseUrls);
        if (list != null && list.size() > 0) {
            FeedAdView.reportUrls(adItem.fillUrls);
            // currentAd is set before the message goes out, so the click and exposure callbacks
            // registered in MSG_SHOW_BD_SDK_AD report this item's URLs.
            if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
                if (null != feedAdView.adListener) {
                    feedAdView.adListener.onAdLoaded();
                }

                feedAdView.currentAd = adItem;
                Message updateMsg = Message.obtain();
                updateMsg.what = FeedAdView.MSG_SHOW_BD_SDK_AD;
                updateMsg.obj = list;
                feedAdView.handler.sendMessage(updateMsg);
            } else {
                // An itemType that is neither SUBAD nor FIRSTAD changes no status. MSG_BUFFER_ALL
                // then acts only on what the statuses already hold.
                feedAdView.bdNativeList = list;
                if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                    feedAdView.subAdStatus = 1;
                } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                    feedAdView.firstAdStatus = 1;
                }
                feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_BUFFER_ALL);
            }
        } else {
            feedAdView.onFillFailed(adItem, "bd feed is null 2034");
        }
    }

    /**
     * Error codes get a "bd" prefix: code = 40 gives "bd40" and the fill message "bd:40&&" followed
     * by message. onNoAd handles its case the same way.
     */
    public final void onNativeFail(int code, String message) {
        feedAdView.reportError("bd" + code, message);
        feedAdView.onFillFailed(adItem, "bd:" + code + "&&" + message);
    }

    public final void onVideoDownloadSuccess() {

    }

    public final void onVideoDownloadFailed() {

    }

    public final void onNoAd(int code, String message) {
        feedAdView.reportError("bd" + code, message);
        feedAdView.onFillFailed(adItem, "bd:" + code + "&&" + message);
    }
}
