/*
 * Acts as the invocation handler behind a java.lang.reflect.Proxy for the older Baidu
 * NativeLoadListener (com.baidu.mobad.feeds). FeedAdView.LoadTask builds that proxy when the newer
 * Baidu API class is missing. Calls are told apart only by method name: "onLoadFail" and
 * "onNativeLoad" are handled and other calls do nothing. Results follow the same NOFILL, SUBAD and
 * FIRSTAD rules as the other listeners, with lists buffered in bdFeedAds and shown through
 * MSG_SHOW_BD_AD.
 */
package com.zenretra.feed;

import android.os.Message;

import com.zenretra.sdk.model.AdConfig;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

final class BaiduNativeHandler implements InvocationHandler {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    BaiduNativeHandler(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        // args[0] is the failure code. With 40, the error is reported as "bd40" with an empty
        // message and the fill failure as "bd:40". If reading the arguments throws, both become
        // "Request error 2025".
        if (method.getName().equals("onLoadFail")) {
            try {
                String errorCode = String.valueOf(args[0]);
                feedAdView.reportError("bd" + errorCode, "");

                feedAdView.onFillFailed(adItem, "bd:" + args[0]);
            } catch (Throwable throwable) {
                feedAdView.reportError("Request error 2025", throwable.toString());
                feedAdView.onFillFailed(adItem, "Request error 2025");
            }
        } else if (method.getName().equals("onNativeLoad")) {
            // Response URLs are reported before the list is checked, so an empty result still
            // counts as a response.
            FeedAdView.reportUrls(adItem.responseUrls);
            try {
                // The list arrives untyped through args. A failed cast or a missing argument lands
                // in the catch and ends as "Request error 2018", with the exception message as the
                // reported error.
                List list = (List) args[0];
                if (list != null && list.size() > 0) {
                    FeedAdView.reportUrls(adItem.fillUrls);
                    if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
                        if (null != feedAdView.adListener) {
                            feedAdView.adListener.onAdLoaded();
                        }
                        feedAdView.currentAd = adItem;
                        Message updateMsg = Message.obtain();
                        updateMsg.what = FeedAdView.MSG_SHOW_BD_AD;
                        updateMsg.obj = list;
                        feedAdView.handler.sendMessage(updateMsg);
                    } else {
                        feedAdView.bdFeedAds = list;
                        if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                            feedAdView.subAdStatus = 1;
                        } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                            feedAdView.firstAdStatus = 1;
                        }
                        feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_BUFFER_ALL);
                    }
                } else {
                    feedAdView.onFillFailed(adItem, "Request error 2021");
                }
            } catch (Throwable throwable) {
                feedAdView.reportError("2018 catch", throwable.getMessage());
                feedAdView.onFillFailed(adItem, "Request error 2018");
            }
        }
        // Every call, handled or not, answers null.
        return null;
    }
}
