/*
 * Receives the result of a TT express feed request started by FeedAdView.LoadTask. Errors and
 * empty lists become fill failures. A loaded list is either shown at once through MSG_SHOW_TT_AD
 * for a NOFILL item, with currentAd set, or buffered in ttExpressList for MSG_BUFFER_ALL.
 */
package com.zenretra.feed;

import android.os.Message;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.zenretra.sdk.model.AdConfig;

import java.util.List;

final class TtExpressListener implements TTAdNative.NativeExpressAdListener {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    TtExpressListener(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    @Override
    public final void onError(int code, String message) {
        // Error codes get a "TT" prefix: code = 40 gives "TT40".
        feedAdView.reportError("TT" + code, message);
        feedAdView.onFillFailed(adItem, "TT" + code + "&&" + message);
    }

    @Override
    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
        // Null and empty lists fail as "Request error 2028" without reporting responseUrls.
        if (list == null || list.size() == 0) {
            feedAdView.onFillFailed(adItem, "Request error 2028");
        } else {
            FeedAdView.reportUrls(adItem.responseUrls);
            FeedAdView.reportUrls(adItem.fillUrls);
            if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
                if (null != feedAdView.adListener) {
                    feedAdView.adListener.onAdLoaded();
                }
                // currentAd is set before the message so the TT interaction listener reports this
                // item's click and exposure URLs.
                feedAdView.currentAd = adItem;
                Message updateMsg = Message.obtain();
                updateMsg.what = FeedAdView.MSG_SHOW_TT_AD;
                updateMsg.obj = list;
                feedAdView.handler.sendMessage(updateMsg);
            } else {
                // The list replaces any earlier TT result. An itemType that is neither SUBAD nor
                // FIRSTAD records no status.
                feedAdView.ttExpressList = list;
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
