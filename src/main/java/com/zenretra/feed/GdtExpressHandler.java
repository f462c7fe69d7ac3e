/*
 * Acts as the invocation handler behind the Proxy that FeedAdView.LoadTask builds for GDT's
 * NativeExpressADListener, telling calls apart by method name. Load results follow the shared
 * NOFILL, SUBAD and FIRSTAD rules but keep the express view itself. A NOFILL result replaces
 * gdtExpressView and sends MSG_SHOW_GDT_AD; other results fill gdtSubAdView or gdtFirstAdView and
 * send MSG_BUFFER_ALL. Rendering started by MSG_SHOW_GDT_AD comes back here: onRenderSuccess
 * attaches gdtExpressView, and the exposure, click and close callbacks report this item's URLs and
 * notify the host.
 */
package com.zenretra.feed;

import android.view.ViewGroup;

import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.download.DownloadConfirm;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

final class GdtExpressHandler implements InvocationHandler {
    final FeedAdView feedAdView;
    final AdConfig adItem;

    GdtExpressHandler(FeedAdView feedAdView, AdConfig adItem) {
        this.feedAdView = feedAdView;
        this.adItem = adItem;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("onADLoaded")) {
            // args[0] holds NativeExpressADView objects; only the first is used.
            List adList = (List) args[0];
            FeedAdView.reportUrls(adItem.responseUrls);
            if (adList != null && adList.size() > 0) {

                if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
                    if (null != feedAdView.adListener) {
                        feedAdView.adListener.onAdLoaded();
                    }
                    if (feedAdView.gdtExpressView != null) {
                        // The view shown before is destroyed before it is replaced.
                        feedAdView.gdtExpressView.destroy();
                    }
                    feedAdView.gdtExpressView = (NativeExpressADView) adList.get(0);
                    try {
                        // When downloadConfirm is 1, the shared DownloadConfirm.confirmListener is
                        // installed. A throw while installing it is ignored, so the ad is still
                        // shown.
                        if (adItem.downloadConfirm == 1) {
                            feedAdView.gdtExpressView.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                        }
                    } catch (Throwable ignored) {
                    }
                    // A null first element fails as "Request error 2009", which onFillFailed
                    // passes straight to the host for a NOFILL item.
                    if (feedAdView.gdtExpressView != null) {
                        feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_SHOW_GDT_AD);
                    } else {
                        feedAdView.onFillFailed(adItem, "Request error 2009");
                    }
                } else {
                    // Any itemType other than SUBAD is stored in gdtFirstAdView, but only FIRSTAD
                    // records a status.
                    if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                        feedAdView.gdtSubAdView = (NativeExpressADView) adList.get(0);
                    } else {
                        feedAdView.gdtFirstAdView = (NativeExpressADView) adList.get(0);
                    }
                    try {
                        if (adItem.downloadConfirm == 1) {
                            if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                                feedAdView.gdtSubAdView.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                            } else {
                                feedAdView.gdtFirstAdView.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                            }
                        }
                    } catch (Throwable ignored) {
                    }
                    if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                        feedAdView.subAdStatus = 1;
                    } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                        feedAdView.firstAdStatus = 1;
                    }
                    feedAdView.handler.sendEmptyMessage(FeedAdView.MSG_BUFFER_ALL);
                }
            } else {
                // A null or empty list is a fill failure for this item.
                feedAdView.onFillFailed(adItem, "ad list is empty");
            }
        } else if (method.getName().equals("onRenderFail")) {
            // A render failure goes only to the host: no error report, no status change, no switch
            // to the backup.
            if (null != feedAdView.adListener) {
                feedAdView.adListener.onAdFailed("Express Render Error");
            }
        } else if (method.getName().equals("onRenderSuccess")) {
            if (feedAdView.gdtExpressView != null) {
                // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the view fills this FrameLayout in
                // both directions.
                feedAdView.removeAllViews();
                feedAdView.addView(feedAdView.gdtExpressView, new ViewGroup.LayoutParams(-1, -1));
            }
        } else if (method.getName().equals("onADExposure")) {
            // URLs come from this handler's item, not currentAd, which the GDT paths never set.
            FeedAdView.reportUrls(adItem.exposeUrls);
            if (null != feedAdView.adListener) {
                feedAdView.adListener.onAdExposed();
            }
        } else if (method.getName().equals("onADClicked")) {
            FeedAdView.reportUrls(adItem.clickUrls);
            if (null != feedAdView.adListener) {
                feedAdView.adListener.onAdClicked();
            }
            if (null != feedAdView.eventTracker) {
                feedAdView.eventTracker.reportClick();
            }
        } else if (method.getName().equals("onADClosed")) {
            if (null != feedAdView.adListener) {
                feedAdView.adListener.onAdClosed();
            }
        } else if (method.getName().equals("onADLeftApplication")) {
        } else if (method.getName().equals("onADOpenOverlay")) {
        } else if (method.getName().equals("onADCloseOverlay")) {
        } else if (method.getName().equals("onNoAD")) {
            // args[0] is the SDK's AdError. Code 40 with message "m" is reported as error code
            // "40" and fails the fill with "40&&m", without the network prefix the other listeners
            // add.
            AdError adError = (AdError) args[0];
            feedAdView.reportError(String.valueOf(adError.getErrorCode()), adError.getErrorMsg());
            feedAdView.onFillFailed(adItem, adError.getErrorCode() + "&&" + adError.getErrorMsg());
        } else if (method.getName().equals("hashCode")) {
            // The proxy's hashCode is answered with this handler's own.
            return hashCode();
        }
        // Calls that reach here get a default picked by return type: "" for String, 0 for int or
        // Integer, false for boolean or Boolean, and null otherwise. So equals on the proxy
        // answers false and toString answers "".
        Class<?> returnType = method.getReturnType();
        if (String.class == returnType) {
            return "";
        }
        if (Integer.class == returnType) {
            return 0;
        }
        if (int.class == returnType) {
            return 0;
        }
        if (Boolean.class == returnType) {
            return false;
        }
        if (boolean.class == returnType) {
            return false;
        }
        return null;
    }
}
