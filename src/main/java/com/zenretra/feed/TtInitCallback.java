/*
 * Records in the shared AdSdkConfig.ttInitialized flag whether TT SDK init succeeded. LoadTask
 * reads that flag to skip a repeat init; the stored view reference is not used.
 */
package com.zenretra.feed;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.zenretra.ad.core.AdSdkConfig;

final class TtInitCallback implements TTAdSdk.InitCallback {
    final FeedAdView feedAdView;

    TtInitCallback(FeedAdView feedAdView) {
        this.feedAdView = feedAdView;
    }

    public final void success() {
        AdSdkConfig.ttInitialized = true;
    }

    public final void fail(int code, String msg) {
        AdSdkConfig.ttInitialized = false;
    }
}
