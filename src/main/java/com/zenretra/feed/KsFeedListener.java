/*
 * Receives the result of a KS feed request started by FeedAdView.LoadTask. An empty result is a
 * fill failure. Otherwise response and fill URLs are reported, and the list is either shown at
 * once through MSG_SHOW_KS_AD for a NOFILL item or buffered in ksFeedAds for MSG_BUFFER_ALL.
 */
package com.zenretra.feed;

import android.os.Message;

import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.zenretra.sdk.model.AdConfig;

import java.util.List;

final class KsFeedListener implements KsLoadManager.FeedAdListener {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    KsFeedListener(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    @Override
    public final void onError(int code, String msg) {
        // Error codes get a "ks" prefix: code = 40 gives "ks40".
        feedAdView.reportError("ks" + code, msg);
        feedAdView.onFillFailed(adItem, "ks" + code + "&&" + msg);
    }

    @Override
    public final void onFeedAdLoad(List<KsFeedAd> list) {
        // Null and empty lists are handled alike, and neither reports responseUrls.
        if (list == null || list.isEmpty()) {
            feedAdView.onFillFailed(adItem, "Request error 2012");
        } else {
            FeedAdView.reportUrls(adItem.responseUrls);
            FeedAdView.reportUrls(adItem.fillUrls);
            if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
                if (null != feedAdView.adListener) {
                    feedAdView.adListener.onAdLoaded();
                }
                // currentAd is set before the message so the KS interaction listener reports this
                // item's click and exposure URLs.
                feedAdView.currentAd = adItem;
                Message updateMsg = Message.obtain();
                updateMsg.what = FeedAdView.MSG_SHOW_KS_AD;
                updateMsg.obj = list;
                feedAdView.handler.sendMessage(updateMsg);
            } else {
                // The list replaces any earlier KS result. An itemType that is neither SUBAD nor
                // FIRSTAD records no status.
                feedAdView.ksFeedAds = list;
                if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                    feedAdView.subAdStatus = 1;
                } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                    feedAdView.firstAdStatus = 1;
                }
                feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_BUFFER_ALL);
            }
        }
    }
}
