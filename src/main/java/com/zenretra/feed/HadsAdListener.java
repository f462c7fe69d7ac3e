/*
 * Callback for the house NativeAdView that FeedAdView.loadHads builds for "qa_hads" and "qa_oppo"
 * configs. Load results follow the NOFILL, SUBAD and FIRSTAD rules of the network listeners but
 * carry no data, since the view itself sits in hadsView or hadsBackupView. Exposure, click and
 * close report this item's URLs and notify the host.
 */
package com.zenretra.feed;

import com.zenretra.sdk.model.AdConfig;
import com.zenretra.hads.ad.nativead.NativeAdCallback;

final class HadsAdListener implements NativeAdCallback {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    HadsAdListener(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    @Override
    public final void onError(String errorMessage) {
        // String.valueOf turns a null message into "null", giving "2022&null".
        feedAdView.onFillFailed(adItem, "2022&" + String.valueOf(errorMessage));
    }

    @Override
    public final void onLoaded() {
        // Fill and response URLs are both reported only on success, fill first.
        FeedAdView.reportUrls(adItem.fillUrls);
        FeedAdView.reportUrls(adItem.responseUrls);
        if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
            if (null != feedAdView.adListener) {
                feedAdView.adListener.onAdLoaded();
            }
            // MSG_SHOW_NATIVE_AD shows hadsView, which loadHads fills for any item that is not
            // backupAd.
            feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_SHOW_NATIVE_AD);
        } else {
            if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                feedAdView.subAdStatus = 1;
            } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                feedAdView.firstAdStatus = 1;
            }
            feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_BUFFER_ALL);
        }
    }

    @Override
    public final void onExposed() {
        if (null != feedAdView.adListener) {
            feedAdView.adListener.onAdExposed();
        }
        FeedAdView.reportUrls(adItem.exposeUrls);
    }

    @Override
    public final void onClicked() {
        if (null != feedAdView.adListener) {
            feedAdView.adListener.onAdClicked();
        }
        FeedAdView.reportUrls(adItem.clickUrls);
        if (null != feedAdView.eventTracker) {
            feedAdView.eventTracker.reportClick();
        }
    }

    @Override
    public final void onClosed() {
        if (null != feedAdView.adListener) {
            feedAdView.adListener.onAdClosed();
        }
        // The host is told first. Child removal is posted, so it runs on the main thread after
        // this callback returns.
        feedAdView.handler.post(new Runnable() {
            @Override
            public void run() {
                if (feedAdView.getChildCount() > 0) {
                    feedAdView.removeAllViews();
                }
            }
        });
    }
}
