/*
 * Shows one feed ad inside a FrameLayout, filled from whichever ad network the cached config for
 * an ad space names. The constructor finds that config and posts a LoadTask, which sets up the
 * network's SDK, starts the request and may post a second LoadTask for a backup config. Each
 * request's listener either shows a NOFILL result at once, or buffers a SUBAD or FIRSTAD result in
 * fields here and records status 1, while failures record status 2 through onFillFailed. The
 * main-thread handler picks the result to show in MSG_BUFFER_ALL and builds views in the
 * MSG_SHOW_* cases.
 */
package com.zenretra.feed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobad.feeds.BaiduNativeManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobad.feeds.XAdNativeResponse;
import com.baidu.mobads.AdView;
import com.baidu.mobads.component.FeedNativeView;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;
import com.zenretra.sdk.cache.AdCacheManager;
import com.zenretra.stats.event.EventTracker;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.crypto.EncryptKey;
import com.zenretra.common.crypto.EncryptUtil;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.hads.ad.nativead.NativeAdView;
import com.zenretra.hads.net.request.ReportRequest;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeExpressMediaListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 信息流广告视图
 **/
public final class FeedAdView extends FrameLayout {

    /**
     * The message codes handled below. Most MSG_SHOW_* messages carry the ad list in obj.
     * MSG_SHOW_GDT_AD and MSG_SHOW_NATIVE_AD carry nothing and read gdtExpressView or hadsView, as
     * do MSG_BUFFER_ALL and MSG_LOAD_TIMEOUT.
     */
    static final int MSG_LOAD_TIMEOUT = 153;
    static final int MSG_SHOW_GDT_AD = 258;
    static final int MSG_SHOW_TT_AD = 307;
    static final int MSG_SHOW_KS_AD = 288;

    static final int MSG_SHOW_NATIVE_AD = 297;
    static final int MSG_BUFFER_ALL = 304;
    static final int MSG_SHOW_BD_AD = 291;
    static final int MSG_SHOW_BD_SDK_AD = 310;

    /**
     * The handler is bound to the main looper, so the message cases and the posted LoadTask runs
     * execute on the UI thread one at a time, in queue order. Listeners that are called on other
     * threads hand work over by sending here.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_GDT_AD:
                    try {
                        // gdtExpressView must already be set by GdtExpressHandler or
                        // MSG_BUFFER_ALL before this message arrives. The old children are cleared
                        // here, and render() only starts drawing. The new view is attached later
                        // in GdtExpressHandler's onRenderSuccess.
                        if (getChildCount() > 0) {
                            removeAllViews();
                        }

                        // The video callbacks are wired only when the bound data's pattern type is
                        // 2. Each forwarder checks mediaListener at call time, so setMediaListener
                        // may still be called after the ad is shown.
                        if (2 == gdtExpressView.getBoundData().getAdPatternType()) {
                            NativeExpressMediaListener vListener = new NativeExpressMediaListener() {
                                @Override
                                public void onVideoInit(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoInit();
                                    }
                                }

                                @Override
                                public void onVideoLoading(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoLoading();
                                    }
                                }

                                @Override
                                public void onVideoCached(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoCached();
                                    }
                                }

                                @Override
                                public void onVideoReady(NativeExpressADView adView, long duration) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoReady(duration);
                                    }
                                }

                                @Override
                                public void onVideoStart(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoStart();
                                    }
                                }

                                @Override
                                public void onVideoPause(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoPause();
                                    }
                                }

                                @Override
                                public void onVideoComplete(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoComplete();
                                    }
                                }

                                @Override
                                public void onVideoError(NativeExpressADView adView, AdError error) {
                                    if (null != mediaListener) {
                                        // The SDK's AdError is unpacked into its code and message
                                        // for the host.
                                        mediaListener.onVideoError(error.getErrorCode(), error.getErrorMsg());
                                    }
                                }

                                @Override
                                public void onVideoPageOpen(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoPageOpen();
                                    }
                                }

                                @Override
                                public void onVideoPageClose(NativeExpressADView adView) {
                                    if (null != mediaListener) {
                                        mediaListener.onVideoPageClose();
                                    }
                                }
                            };
                            gdtExpressView.setMediaListener(vListener);
                        }
                        gdtExpressView.render();
                    } catch (Throwable e) {
                        // A throw while rendering goes only to the host; no error report is sent
                        // in this case.
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2010");
                        }
                    }
                    break;
                case MSG_SHOW_KS_AD:
                    try {
                        // The loop takes the first non-null ad. It turns off sound and data-flow
                        // auto start before the ad is used; the rest of the list is ignored.
                        KsFeedAd ksFeedAd = null;
                        for (KsFeedAd tempAd : (List<KsFeedAd>) msg.obj) {
                            if (tempAd != null) {
                                tempAd.setVideoPlayConfig(new KsAdVideoPlayConfig.Builder()
                                        .videoSoundEnable(false)
                                        .dataFlowAutoStart(false)
                                        .build());
                                ksFeedAd = tempAd;
                                break;
                            }
                        }
                        if (ksFeedAd != null) {
                            // Click and show report currentAd's URLs, so currentAd must point at
                            // the item this list came from before the message is sent.
                            // KsFeedListener and MSG_BUFFER_ALL both set it that way.
                            ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
                                @Override
                                public void onAdClicked() {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.clickUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdClicked();
                                    }
                                    if (null != eventTracker) {
                                        eventTracker.reportClick();
                                    }
                                }

                                @Override
                                public void onAdShow() {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.exposeUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdExposed();
                                    }
                                }

                                // A dislike only tells the host; the ad view stays attached.
                                @Override
                                public void onDislikeClicked() {
                                    if (null != adListener) {
                                        adListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onDownloadTipsDialogDismiss() {
                                }

                                @Override
                                public void onDownloadTipsDialogShow() {
                                }
                            });
                            // Old children are removed only once a new view exists, so a null
                            // getFeedView leaves the previous ad in place and fails with "Request
                            // error 2014".
                            View feedView = ksFeedAd.getFeedView(contextRef.get());
                            if (feedView != null) {
                                if (getChildCount() > 0) {
                                    removeAllViews();
                                }
                                addView(feedView);
                            } else {
                                if (null != adListener) {
                                    adListener.onAdFailed("Request error 2014");
                                }
                            }
                        } else {
                            // This case is reached when the list held no non-null ad. A null
                            // msg.obj instead throws in the loop and ends as "Request error 2016".
                            if (null != adListener) {
                                adListener.onAdFailed("Request error 2015");
                            }
                        }
                    } catch (Throwable e) {
                        reportError("2016 catch", e.getMessage());
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2016");
                        }
                    }
                    break;
                case MSG_SHOW_NATIVE_AD:
                    try {
                        // hadsView is filled by loadHads, or by MSG_BUFFER_ALL copying
                        // hadsBackupView. When it is null this case does nothing and the host gets
                        // no callback.
                        if (hadsView != null) {
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(hadsView);
                        }
                    } catch (Throwable e) {
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2024");
                        }
                    }
                    break;
                case MSG_SHOW_TT_AD:
                    try {
                        if (getChildCount() > 0) {
                            // Children are cleared before rendering. The rendered view arrives
                            // later in onRenderSuccess, which clears again before adding it.
                            removeAllViews();
                        }
                        // The first non-null ad replaces ttExpressAd, which destroy() later
                        // destroys. If the list holds only nulls, ttExpressAd keeps whatever it
                        // held before.
                        for (TTNativeExpressAd tempAd : (List<TTNativeExpressAd>) msg.obj) {
                            if (tempAd != null) {
                                ttExpressAd = tempAd;
                                break;
                            }
                        }
                        if (ttExpressAd != null) {
                            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int type) {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.clickUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdClicked();
                                    }
                                    if (null != eventTracker) {
                                        eventTracker.reportClick();
                                    }
                                }

                                @Override
                                public void onAdShow(View view, int type) {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.exposeUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdExposed();
                                    }
                                }

                                // The render failure is reported with the SDK code appended. For
                                // example, code 40 with message "m" is sent as error code "2030
                                // catch:40" and message "m".
                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    reportError("2030 catch:" + code, msg);
                                    if (null != adListener) {
                                        adListener.onAdFailed("Request error 2030");
                                    }
                                }

                                @Override
                                public void onRenderSuccess(View view, float width, float height) {
                                    if (view != null) {
                                        if (getChildCount() > 0) {
                                            removeAllViews();
                                        }
                                        addView(view);
                                    } else {
                                        if (null != adListener) {
                                            adListener.onAdFailed("Request error 2029");
                                        }
                                    }
                                }
                            });
                            // The dislike callback needs an Activity. Any other kind of context
                            // makes this cast throw, and the catch reports "2031 catch" and tells
                            // the host "Request error 2032".
                            ttExpressAd.setDislikeCallback((Activity) contextRef.get(), new TTAdDislike.DislikeInteractionCallback() {
                                @Override
                                public void onSelected(int position, String value) {
                                    if (null != adListener) {
                                        adListener.onAdClosed();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void onRefuse() {
                                }

                            });
                            // 4 为下载类广告，需先设置下载监听
                            if (ttExpressAd.getInteractionType() != 4) {
                                ttExpressAd.render();

                                // The return leaves handleMessage at once. Ads of any other
                                // interaction type render without a download listener.
                                return;
                            }
                            // Every download callback is left empty.
                            ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {
                                }
                            });
                            ttExpressAd.render();
                        } else {
                            if (null != adListener) {
                                // Reached when ttExpressAd is still null, that is, no non-null ad
                                // has arrived.
                                adListener.onAdFailed("Request error 2031");
                            }
                        }
                    } catch (Throwable e) {
                        reportError("2031 catch", e.getMessage());
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2032");
                        }
                    }
                    break;
                case MSG_SHOW_BD_AD:
                    try {
                        // The first non-null response is kept in a field because the click
                        // forwarder and destroy() both use it after this case returns.
                        for (NativeResponse tempAd : (List<NativeResponse>) msg.obj) {
                            if (tempAd != null) {
                                baiduNativeResponse = tempAd;
                                break;
                            }
                        }
                        if (baiduNativeResponse != null) {
                            FeedNativeView feedNativeView = new FeedNativeView(contextRef.get());
                            if (feedNativeView.getParent() != null) {
                                ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                            }
                            // setAdData needs an XAdNativeResponse. A response of another class
                            // fails the cast and ends in the catch as "Request error 2020".
                            feedNativeView.setAdData((XAdNativeResponse) baiduNativeResponse);
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(feedNativeView);
                            // The click listener is set on the whole FeedAdView, not just the
                            // child. Clicks are forwarded to the response, which registers this
                            // same view for interaction just below.
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baiduNativeResponse.handleClick(v);
                                }
                            });
                            baiduNativeResponse.registerViewForInteraction(FeedAdView.this, new NativeResponse.AdInteractionListener() {
                                @Override
                                public void onADExposureFailed(int reason) {

                                }

                                @Override
                                public void onAdUnionClick() {

                                }

                                @Override
                                public void onADStatusChanged() {

                                }

                                @Override
                                public void onAdClick() {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.clickUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdClicked();
                                    }
                                    if (null != eventTracker) {
                                        eventTracker.reportClick();
                                    }
                                }

                                @Override
                                public void onADExposed() {
                                    // The URL report is posted to the handler, so it runs after
                                    // this callback returns, while onAdExposed is called right
                                    // away. The host can therefore hear of the exposure before its
                                    // URLs are sent.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAd != null) {
                                                reportUrls(currentAd.exposeUrls);
                                            }
                                        }
                                    });

                                    if (null != adListener) {
                                        adListener.onAdExposed();
                                    }
                                }
                            });
                        } else {
                            if (null != adListener) {
                                // No non-null response was in the list.
                                adListener.onAdFailed("Request error 2019");
                            }
                        }
                    } catch (Throwable e) {
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2020");
                        }
                    }

                    break;
                case MSG_SHOW_BD_SDK_AD:
                    try {
                        // This case follows MSG_SHOW_BD_AD step by step but uses the classes of
                        // the newer com.baidu.mobads.sdk.api package and the baiduSdkResponse
                        // field.
                        for (com.baidu.mobads.sdk.api.NativeResponse tempAd : (List<com.baidu.mobads.sdk.api.NativeResponse>) msg.obj) {
                            if (tempAd != null) {
                                baiduSdkResponse = tempAd;
                                break;
                            }
                        }
                        if (baiduSdkResponse != null) {
                            com.baidu.mobads.sdk.api.FeedNativeView feedNativeView = new com.baidu.mobads.sdk.api.FeedNativeView(contextRef.get());
                            if (feedNativeView.getParent() != null) {
                                ((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
                            }
                            feedNativeView.setAdData((com.baidu.mobads.sdk.api.XAdNativeResponse) baiduSdkResponse);
                            if (getChildCount() > 0) {
                                removeAllViews();
                            }
                            addView(feedNativeView);
                            setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    baiduSdkResponse.handleClick(v);
                                }
                            });
                            baiduSdkResponse.registerViewForInteraction(FeedAdView.this, new com.baidu.mobads.sdk.api.NativeResponse.AdInteractionListener() {
                                public void onADExposureFailed(int reason) {

                                }

                                public void onAdUnionClick() {

                                }

                                public void onADStatusChanged() {

                                }

                                public void onAdClick() {
                                    if (currentAd != null) {
                                        reportUrls(currentAd.clickUrls);
                                    }
                                    if (null != adListener) {
                                        adListener.onAdClicked();
                                    }
                                    if (null != eventTracker) {
                                        eventTracker.reportClick();
                                    }
                                }

                                public void onADExposed() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (currentAd != null) {
                                                reportUrls(currentAd.exposeUrls);
                                            }
                                        }
                                    });

                                    if (null != adListener) {
                                        adListener.onAdExposed();
                                    }
                                }
                            });

                        } else {
                            if (null != adListener) {
                                // No non-null response was in the list; a throw anywhere above
                                // becomes "Request error 2036".
                                adListener.onAdFailed("Request error 2035");
                            }
                        }
                    } catch (Throwable e) {
                        if (null != adListener) {
                            adListener.onAdFailed("Request error 2036");
                        }
                    }

                    break;
                case MSG_BUFFER_ALL:
                    // loadFinished makes the choice once. Results that arrive later from the other
                    // request are ignored even when they succeed.
                    if (loadFinished) {
                        return;
                    }
                    // The status values are 0 for no answer yet, 1 for filled and 2 for failed.
                    // subAdStatus == 1 shows the primary at once without waiting for the backup.
                    // With sub = 0 and first = 1, no branch matches, so a filled backup waits for
                    // the primary. With sub = 2 and first = 0, the code waits for the backup.
                    if (subAdStatus == 1) {
                        loadFinished = true;
                        if (primaryAd != null) {
                            // The buffered result is chosen by the primary's dspType and read from
                            // the field that network's listener fills.
                            if (primaryAd.dspType.equals("qa_gdt")) {
                                if (gdtSubAdView != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    if (gdtExpressView != null) {
                                        // The GDT view shown before is destroyed before the
                                        // buffered sub view takes its place. destroy() later skips
                                        // gdtSubAdView when it is the shown view, so it is not
                                        // destroyed twice.
                                        gdtExpressView.destroy();
                                    }
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_GDT_AD;
                                    gdtExpressView = gdtSubAdView;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode gdt_error: ad info is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_hads") || primaryAd.dspType.equals("qa_oppo")) {
                                // Both house types use hadsView. No currentAd is set because
                                // HadsAdListener reports its own item's URLs.
                                if (hadsView != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    handler.sendEmptyMessage(MSG_SHOW_NATIVE_AD);
                                } else if (null != adListener) {
                                    adListener.onAdFailed("feed fill mode native_error: nativeAdData is empty");
                                }
                            } else if (primaryAd.dspType.equals("qa_ks")) {
                                if (ksFeedAds != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    currentAd = primaryAd;
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_KS_AD;
                                    updateMsg.obj = ksFeedAds;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode ks_error: ad info is empty");
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_bd")) {
                                // The same isBaiduSdkAvailable() test LoadTask used picks which
                                // Baidu list to read, so it matches the listener that filled it.
                                if (!isBaiduSdkAvailable()) {
                                    if (bdFeedAds != null) {
                                        if (null != adListener) {
                                            adListener.onAdLoaded();
                                        }
                                        currentAd = primaryAd;
                                        Message updateMsg = Message.obtain();
                                        updateMsg.what = FeedAdView.MSG_SHOW_BD_AD;
                                        updateMsg.obj = bdFeedAds;
                                        handler.sendMessage(updateMsg);
                                    } else {
                                        if (null != adListener) {
                                            adListener.onAdFailed("feed fill mode bd_error: ad info is empty");
                                        }
                                    }
                                } else {
                                    if (bdNativeList != null) {
                                        if (null != adListener) {
                                            adListener.onAdLoaded();
                                        }
                                        currentAd = primaryAd;
                                        Message updateMsg = Message.obtain();
                                        updateMsg.what = FeedAdView.MSG_SHOW_BD_SDK_AD;
                                        updateMsg.obj = bdNativeList;
                                        handler.sendMessage(updateMsg);
                                    } else {
                                        if (null != adListener) {
                                            adListener.onAdFailed("feed fill mode bd_error: ad info is empty");
                                        }
                                    }
                                }
                            } else if (primaryAd.dspType.equals("qa_tt")) {
                                if (ttExpressList != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    currentAd = primaryAd;
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_TT_AD;
                                    updateMsg.obj = ttExpressList;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode tt_error: ad info is empty");
                                    }
                                }
                            } else {
                                if (null != adListener) {
                                    adListener.onAdFailed("feed fill mode no ad : type eror");
                                }
                            }
                            if (primaryAd != null) {
                                // pickUrls are reported whenever a primary exists, including after
                                // one of the "feed fill mode ... error" failures above.
                                reportUrls(primaryAd.pickUrls);
                            }
                        } else {
                            if (null != adListener) {
                                adListener.onAdFailed("feed fill mode no ad 1");
                            }
                        }
                    } else if (subAdStatus == 2 && firstAdStatus == 1) {
                        // Reached when the primary failed and the backup filled. This branch
                        // mirrors the primary branch but reads backupAd, uses gdtFirstAdView and
                        // sets currentAd to the backup.
                        loadFinished = true;
                        if (backupAd != null) {
                            if (backupAd.dspType.equals("qa_gdt")) {
                                if (gdtFirstAdView != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    if (gdtExpressView != null) {
                                        gdtExpressView.destroy();
                                    }
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_GDT_AD;
                                    gdtExpressView = gdtFirstAdView;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode 2 gdt_error: ad info is empty");
                                    }
                                }
                            } else if (backupAd.dspType.equals("qa_hads") || backupAd.dspType.equals("qa_oppo")) {
                                // The backup's house view is copied into hadsView because
                                // MSG_SHOW_NATIVE_AD only shows hadsView.
                                hadsView = hadsBackupView;
                                if (hadsView != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    handler.sendEmptyMessage(MSG_SHOW_NATIVE_AD);
                                } else if (null != adListener) {
                                    adListener.onAdFailed("feed fill mode 2 native_error: nativeAdData is empty");
                                }
                            } else if (backupAd.dspType.equals("qa_ks")) {
                                if (ksFeedAds != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    currentAd = backupAd;
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_KS_AD;
                                    updateMsg.obj = ksFeedAds;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode 2 ks_error: ad info is empty");
                                    }
                                }
                            } else if (backupAd.dspType.equals("qa_bd")) {
                                if (!isBaiduSdkAvailable()) {
                                    if (bdFeedAds != null) {
                                        if (null != adListener) {
                                            adListener.onAdLoaded();
                                        }
                                        currentAd = backupAd;
                                        Message updateMsg = Message.obtain();
                                        updateMsg.what = FeedAdView.MSG_SHOW_BD_AD;
                                        updateMsg.obj = bdFeedAds;
                                        handler.sendMessage(updateMsg);
                                    } else {
                                        if (null != adListener) {
                                            adListener.onAdFailed("feed fill mode 2 bd_error: ad info is empty");
                                        }
                                    }
                                } else {
                                    if (bdNativeList != null) {
                                        if (null != adListener) {
                                            adListener.onAdLoaded();
                                        }
                                        currentAd = backupAd;
                                        Message updateMsg = Message.obtain();
                                        updateMsg.what = FeedAdView.MSG_SHOW_BD_SDK_AD;
                                        updateMsg.obj = bdNativeList;
                                        handler.sendMessage(updateMsg);
                                    } else {
                                        if (null != adListener) {
                                            adListener.onAdFailed("feed fill mode 2 bd_error: ad info is empty");
                                        }
                                    }
                                }
                            } else if (backupAd.dspType.equals("qa_tt")) {
                                if (ttExpressList != null) {
                                    if (null != adListener) {
                                        adListener.onAdLoaded();
                                    }
                                    currentAd = backupAd;
                                    Message updateMsg = Message.obtain();
                                    updateMsg.what = FeedAdView.MSG_SHOW_TT_AD;
                                    updateMsg.obj = ttExpressList;
                                    handler.sendMessage(updateMsg);
                                } else {
                                    if (null != adListener) {
                                        adListener.onAdFailed("feed fill mode 2 tt_error: ad info is empty");
                                    }
                                }
                            } else {
                                if (null != adListener) {
                                    adListener.onAdFailed("feed fill mode 2 no ad : type eror");
                                }
                            }
                            // backupAd is non-null here, so its pickUrls are reported after any of
                            // the outcomes above.
                            reportUrls(backupAd.pickUrls);
                        } else {
                            if (null != adListener) {
                                adListener.onAdFailed("feed fill mode 2 no ad");
                            }
                        }

                    } else if (subAdStatus == 2 && firstAdStatus == 2) {
                        // Both requests failed, so the host gets one final failure and later
                        // messages are ignored.
                        loadFinished = true;
                        if (null != adListener) {
                            adListener.onAdFailed("feed fill mode no ad");
                        }
                    }
                    break;
                case MSG_LOAD_TIMEOUT:
                    // After the host is told, the listener is dropped. No later result or failure
                    // reaches the host unless setADListener installs a listener again.
                    if (null != adListener) {
                        adListener.onAdFailed("请求超时 >= 1500");
                        adListener = null;
                    }
                    break;
            }
        }
    };
    /**
     * destroy() and MSG_LOAD_TIMEOUT set this to null, so the code in these files checks it before
     * each callback.
     */
    protected FeedAdListener adListener;
    /**
     * Passed unchanged to each NativeAdView that loadHads builds.
     */
    protected int adStyle = -2;
    /**
     * Held weakly. Reads go through get(), which gives null once destroy() clears it or the
     * context is collected.
     */
    private WeakReference<Context> contextRef;
    private String adSpaceId;
    /**
     * Sizes in pixels, -1 until the constructor sets them. GDT and TT convert them to dp; KS
     * scenes and house views get them as given.
     */
    private int width = -1;
    private int height = -1;
    /**
     * The config found for adSpaceId. It also supplies backupAds to pickBackupAd, and errorUrl,
     * adId and dspType to every error report.
     */
    private AdConfig primaryAd;
    /**
     * All cached configs, keyed by ad space ID plus "_native".
     */
    private HashMap<String, AdConfig2> adConfigs;
    private NativeExpressAD gdtExpressAd;
    /**
     * The chosen Baidu responses are kept so the click forwarders set in the show cases can reach
     * them after those cases return.
     */
    private NativeResponse baiduNativeResponse = null;
    private com.baidu.mobads.sdk.api.NativeResponse baiduSdkResponse = null;
    private TTAdNative ttAdNative;
    private TTNativeExpressAd ttExpressAd = null;
    /**
     * Set once MSG_BUFFER_ALL has made its choice; nothing in this class sets it back to false.
     */
    private boolean loadFinished;
    private MediaEventListener mediaListener;

    /**
     * 构造方法
     *
     * @param context
     * @param adSpaceId  广告位ID
     * @param width      宽
     * @param height     高
     * @param adListener 广告监听器
     */
    public FeedAdView(Context context, String adSpaceId, int width, int height, FeedAdListener adListener) {
        super(context);
        this.adSpaceId = adSpaceId;
        this.width = width;
        this.height = height;
        this.adListener = adListener;
        contextRef = new WeakReference<>(context);
        // A null or empty cache fails at once with "Request error 2001".
        adConfigs = AdCacheManager.getConfigs(context);
        if (adConfigs != null && adConfigs.size() > 0) {
            try {
                // The key is the trimmed ID plus "_native": " 1001 " becomes "1001_native". A
                // missing key gives a null adConfig2 whose config lookup throws, and a null
                // adSpaceId throws too; both end as "Request error 2000".
                AdConfig2 adConfig2 = adConfigs.get(adSpaceId.trim() + "_native");
                primaryAd = adConfig2.config;
                if (primaryAd != null) {
                    try {
                        if (primaryAd == null) {
                            if (null != adListener) {
                                adListener.onAdFailed("Request error 2003");
                            }
                        } else {
                            // The task is posted rather than run, so the request starts from the
                            // main thread's queue instead of inside this constructor.
                            handler.post(new LoadTask(primaryAd));
                        }
                    } catch (Exception e) {
                        try {
                            if (null != adListener) {
                                adListener.onAdFailed("Request error 2004");
                            }
                        } catch (Exception ex) {
                            if (null != adListener) {
                                adListener.onAdFailed("AD Exception");
                            }
                        }
                    }
                    // eventTracker is built only when the primary has an eventUrl. The click
                    // callbacks skip it when it is null.
                    if (!TextUtils.isEmpty(primaryAd.eventUrl)) {
                        eventTracker = new EventTracker(contextRef.get(), primaryAd.eventUrl, adSpaceId);
                    }
                } else if (null != adListener) {
                    adListener.onAdFailed("Request error 2002");
                }
            } catch (Exception e) {
                if (null != adListener) {
                    adListener.onAdFailed("Request error 2000");
                }
            }
        } else {
            if (null != adListener) {
                adListener.onAdFailed("Request error 2001");
            }
        }
    }

    /**
     * 设置广告监听器
     *
     * @param adListener 广告监听器
     */
    public final void setADListener(FeedAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * mediaListener hears the video events of GDT video ads, forwarded by the callbacks set up for
     * MSG_SHOW_GDT_AD.
     */
    public final void setMediaListener(MediaEventListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    /**
     * A NOFILL item's failure goes straight to the host. A SUBAD or FIRSTAD failure records status
     * 2 and lets MSG_BUFFER_ALL decide. For example, when the primary fails with firstAdStatus
     * already 1, the backup is shown; with 2 the host hears "feed fill mode no ad"; with 0 nothing
     * happens until the backup answers. Any other itemType only sends MSG_BUFFER_ALL.
     */
    void onFillFailed(AdConfig adItem, String msg) {
        if (adItem.itemType == AdConfig.AdItemType.NOFILL.value) {
            if (null != adListener) {
                adListener.onAdFailed(msg);
            }
        } else {
            if (adItem.itemType == AdConfig.AdItemType.SUBAD.value) {
                subAdStatus = 2;
            } else if (adItem.itemType == AdConfig.AdItemType.FIRSTAD.value) {
                firstAdStatus = 2;
            }
            handler.sendEmptyMessage(MSG_BUFFER_ALL);
        }
    }

    /**
     * Each URL is sent through HttpSender.send with a new ReportRequest and no callback. Because
     * the loop sits inside the try, a null list or a throw on one URL stops the remaining sends
     * and is only printed.
     */
    static void reportUrls(ArrayList<String> urls) {
        try {
            for (String url : urls) {
                HttpSender.send(url, 261, new ReportRequest(), null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isBaiduSdkAvailable() {
        try {
            // Class.forName throws rather than return null for a missing class. The result is
            // therefore true exactly when the newer Baidu API class can be loaded. LoadTask and
            // MSG_BUFFER_ALL both use it to choose between the two Baidu paths.
            return Class.forName("com.baidu.mobads.sdk.api.BDAdConfig") != null;
        } catch (Throwable ignored) {
        }
        return false;
    }

    /**
     * Always reports under primaryAd's adId and dspType, even when the error came from a backup
     * config. Nothing is sent without errorUrl and adId, or with a null code or message. The JSON
     * is encrypted with EncryptKey.REPORT_KEY, URL-encoded, and sent as the data query parameter.
     */
    void reportError(String errorCode, String errorMsg) {
        if (primaryAd == null || TextUtils.isEmpty(primaryAd.errorUrl) || TextUtils.isEmpty(primaryAd.adId) || errorCode == null || errorMsg == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject();

            json.put("adId", primaryAd.adId);
            json.put("dspType", primaryAd.dspType);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            String data = EncryptUtil.encrypt(json.toString(), EncryptKey.REPORT_KEY);
            String encodedData = URLEncoder.encode(data);
            ArrayList urls = new ArrayList<>();
            urls.add(primaryAd.errorUrl + "?data=" + encodedData);
            // The report is sent through reportUrls, so a failed send is printed there, not
            // thrown. A throw before that, from JSON building or encryption, ends silently in the
            // catch below and nothing is sent.
            reportUrls(urls);
        } catch (Exception e) {
        }
    }

    /**
     * The listener is dropped first, so no callback reaches the host afterwards, and queued loads
     * and shows are dropped. Clearing contextRef makes later context lookups return null. Errors
     * during teardown are swallowed.
     */
    public final void destroy() {
        try {
            if (adListener != null) {
                adListener = null;
            }
            handler.removeCallbacksAndMessages(null);
            contextRef.clear();
            if (hadsView != null) {
                hadsView.destroy();
            }
            // gdtExpressAd and the two Baidu responses are only dereferenced; no method is called
            // on them.
            if (gdtExpressAd != null) {
                gdtExpressAd = null;
            }
            if (gdtExpressView != null) {
                removeView(gdtExpressView);
                gdtExpressView.destroy();
            }
            // A buffered express view that was not chosen is released too.
            if (gdtSubAdView != null && gdtSubAdView != gdtExpressView) {
                // The identity check skips a buffered view that was already destroyed as
                // gdtExpressView just above.
                gdtSubAdView.destroy();
            }
            if (gdtFirstAdView != null && gdtFirstAdView != gdtExpressView) {
                gdtFirstAdView.destroy();
            }
            if (baiduNativeResponse != null) {
                baiduNativeResponse = null;
            }
            if (baiduSdkResponse != null) {
                baiduSdkResponse = null;
            }
            if (ttExpressAd != null) {
                // ttExpressAd is destroyed and then cleared, so a second destroy() does not repeat
                // the call.
                ttExpressAd.destroy();
                ttExpressAd = null;
            }
            if (ttExpressList != null) {
                ttExpressList = null;
            }
        } catch (Exception e) {
        }
    }

    private AdConfig pickBackupAd() {
        // The loop keeps the first non-null entry of primaryAd.backupAds in backupAd: [null, B, C]
        // gives B. When the list holds only nulls, the method returns whatever backupAd already
        // held. It always reads the primary's list, whichever config the calling LoadTask is
        // loading.
        for (AdConfig tempAd : primaryAd.backupAds) {
            if (tempAd != null) {
                backupAd = tempAd;
                break;
            }
        }
        return backupAd;
    }

    /**
     * Request states of the primary (sub) and backup (first): 0 for no answer yet, 1 for filled, 2
     * for failed. The listeners and onFillFailed write them, and MSG_BUFFER_ALL reads them.
     */
    int subAdStatus;
    int firstAdStatus;
    /**
     * The config whose click and exposure URLs the KS, TT and Baidu show paths report. It is set
     * before their show message is sent.
     */
    AdConfig currentAd;
    /**
     * Written only by pickBackupAd; loadHads compares against it by identity.
     */
    private AdConfig backupAd;
    /**
     * Created in the constructor when primaryAd has an eventUrl; clicks from every network tell it
     * about themselves.
     */
    EventTracker eventTracker;
    private NativeAdView hadsView;
    // The backup's own house ad view, so that a primary house ad keeps its view
    private NativeAdView hadsBackupView;
    /**
     * Buffered results, one field per network, written by that network's listener when a SUBAD or
     * FIRSTAD item loads and read by MSG_BUFFER_ALL. A later result from the same network replaces
     * an earlier one.
     */
    List<NativeResponse> bdFeedAds;
    List<KsFeedAd> ksFeedAds;
    List<TTNativeExpressAd> ttExpressList;
    List<com.baidu.mobads.sdk.api.NativeResponse> bdNativeList;
    /**
     * GDT keeps separate slots for the primary (sub) and backup (first) result. gdtExpressView is
     * the view shown, the one GdtExpressHandler's onRenderSuccess attaches.
     */
    NativeExpressADView gdtSubAdView;
    NativeExpressADView gdtFirstAdView;
    NativeExpressADView gdtExpressView;

    /**
     * LoadTask is a Runnable that loads one config on the main thread. It dispatches on dspType,
     * sets up that network's SDK and starts a request whose listener reports back to the enclosing
     * view.
     */
    final class LoadTask implements Runnable {
        private AdConfig adItem;

        public LoadTask(AdConfig adItem) {
            this.adItem = adItem;
        }

        @Override
        public final void run() {
            // A null config fails straight to the host with "Request error 2006", whatever the
            // item type.
            if (adItem != null) {
                if (adItem.dspType.equals("qa_gdt")) {
                    try {
                        // The backup is posted before this request starts, so it begins on a later
                        // pass of the main queue. Because the post comes first, the backup still
                        // loads when this network's setup below fails.
                        if (adItem.hasBackup()) {
                            if (pickBackupAd() != null) {
                                handler.post(new LoadTask(backupAd));
                            }
                        }
                        // The parsed version picks the init route: 1200 falls in [1080, 1310) and
                        // uses GDTADManager.initWith; 1310 or more uses GDTAdSdk.init; below 1080
                        // no init is made here.
                        int sdkVersion = AdViewUtils.parseVersion(SDKStatus.getIntegrationSDKVersion());
                        if (sdkVersion >= 1080 && sdkVersion < 1310) {
                            // GDTADManager is reached by reflection. Its declared no-arg
                            // constructor is opened with setAccessible, and getInstance is invoked
                            // on that new object to get the manager that initWith runs on.
                            Class gdtAdManagerClass = Class.forName("com.qq.e.comm.managers.GDTADManager");
                            Constructor constructor = gdtAdManagerClass.getDeclaredConstructor();
                            constructor.setAccessible(true);
                            Object manager = constructor.newInstance();
                            Method getInstance = gdtAdManagerClass.getDeclaredMethod("getInstance");
                            Object sharedManager = getInstance.invoke(manager);
                            Method initWith = gdtAdManagerClass.getDeclaredMethod("initWith", Context.class, String.class);
                            initWith.invoke(sharedManager, contextRef.get().getApplicationContext(), adItem.appId);
                        }
                        if (sdkVersion >= 1310) {
                            Class gdtAdSdkClass = Class.forName("com.qq.e.comm.managers.GDTAdSdk");
                            Object gdtAdSdk = gdtAdSdkClass.newInstance();
                            Method init = gdtAdSdkClass.getDeclaredMethod("init", Context.class, String.class);
                            init.invoke(gdtAdSdk, contextRef.get().getApplicationContext(), adItem.appId);
                        }
                    } catch (Throwable throwable) {
                        // An init failure is only reported; the ad request below is still
                        // attempted.
                        reportError("2008 catch", throwable.toString());
                    }
                    try {
                        // The listener interface is looked up by name and implemented by a Proxy,
                        // so every listener call reaches GdtExpressHandler.invoke.
                        Class listenerClass =
                                Class.forName("com.qq.e.ads.nativ.NativeExpressAD$NativeExpressADListener");

                        Object proxy = Proxy.newProxyInstance(listenerClass.getClassLoader(),
                                new Class[]{listenerClass},
                                new GdtExpressHandler(FeedAdView.this, adItem));

                        ADSize adSize = new ADSize(AdViewUtils.pxToDp(contextRef.get(), width), AdViewUtils.pxToDp(contextRef.get(), height));
                        gdtExpressAd = new NativeExpressAD(contextRef.get(), adSize, adItem.codeId,
                                (NativeExpressAD.NativeExpressADListener) proxy);
                        VideoOption.Builder builder = new VideoOption.Builder().setAutoPlayPolicy(0);
                        gdtExpressAd.setVideoOption(builder.build());
                        // One ad is requested. requestUrls are reported only after loadAD returns
                        // without throwing; a throw instead ends as "Request error 2007".
                        gdtExpressAd.loadAD(1);

                        reportUrls(adItem.requestUrls);
                    } catch (Throwable throwable) {
                        reportError("2007 catch", throwable.toString());
                        onFillFailed(adItem, "Request error 2007");
                    }
                } else if (adItem.dspType.equals("qa_hads")) {
                    // "qa_hads" and "qa_oppo" configs are loaded the same way.
                    loadHads(adItem);
                } else if (adItem.dspType.equals("qa_oppo")) {
                    loadHads(adItem);
                } else if (adItem.dspType.equals("qa_ks")) {
                    // initialized stays false when init throws or returns false, and in both cases
                    // no ad is requested. Only the throwing case reports a fill failure.
                    boolean initialized = false;
                    try {
                        if (adItem.hasBackup()) {
                            if (pickBackupAd() != null) {
                                handler.post(new LoadTask(backupAd));
                            }
                        }
                        SdkConfig config = new SdkConfig.Builder()
                                .appId(adItem.appId)
                                .showNotification(true) // 是否在媒体内展示下载通知栏
                                .build();
                        initialized = KsAdSDK.init(contextRef.get(), config);
                    } catch (Throwable ignored) {
                        reportError("2011", "init ks failure");
                        onFillFailed(adItem, "2011&&init ks failure");
                    }
                    if (initialized) {
                        try {
                            // codeId must be numeric. Otherwise Long.valueOf throws, and the catch
                            // turns that into "Request error 2013".
                            KsScene scene = new KsScene.Builder(Long.valueOf(adItem.codeId))
                                    .width(width)
                                    .height(height)
                                    .adNum(1) // 请求广告数量
                                    .build();
                            // The result comes back through KsFeedListener.
                            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsFeedListener(FeedAdView.this, adItem));
                            reportUrls(adItem.requestUrls);
                        } catch (Throwable throwable) {
                            reportError("2013 catch", throwable.toString());
                            onFillFailed(adItem, "Request error 2013");
                        }
                    }
                } else if (adItem.dspType.equals("qa_bd")) {
                    if (!isBaiduSdkAvailable()) {
                        try {
                            if (adItem.hasBackup()) {
                                if (pickBackupAd() != null) {
                                    handler.post(new LoadTask(backupAd));
                                }
                            }
                            // 声明 App Sid
                            AdView.setAppSid(contextRef.get(), adItem.appId);
                            // downloadAppConfirmPolicy(1) is passed as given. The load listener is
                            // a Proxy over the older NativeLoadListener interface, backed by
                            // BaiduNativeHandler.
                            RequestParameters requestParameters = new RequestParameters
                                    .Builder()
                                    .downloadAppConfirmPolicy(1)
                                    .build();
                            BaiduNativeManager nativeManager = new BaiduNativeManager(contextRef.get(), adItem.codeId);
                            Class nativeLoadListenerClass =
                                    Class.forName("com.baidu.mobad.feeds.BaiduNativeManager$NativeLoadListener");
                            Object proxy = Proxy.newProxyInstance(nativeLoadListenerClass.getClassLoader(), new Class[]{nativeLoadListenerClass}, new BaiduNativeHandler(FeedAdView.this, adItem));
                            nativeManager.loadFeedAd(requestParameters,
                                    (BaiduNativeManager.NativeLoadListener) proxy);
                            reportUrls(adItem.requestUrls);
                        } catch (Throwable throwable) {
                            reportError("2017 catch", throwable.toString());
                            onFillFailed(adItem, "Request error 2017");
                            throwable.printStackTrace();
                        }
                    } else {
                        try {
                            if (adItem.hasBackup()) {
                                if (pickBackupAd() != null) {
                                    handler.post(new LoadTask(backupAd));
                                }
                            }
                            // The newer Baidu SDK is initialised with the config's appId, and its
                            // device ID, location, storage and app-list permissions are enabled
                            // before the request.
                            BDAdConfig baiduAdConfig = new BDAdConfig.Builder()
                                    .setAppsid(adItem.appId)
                                    .build(contextRef.get());
                            baiduAdConfig.init();
                            MobadsPermissionSettings.setPermissionReadDeviceID(true);
                            MobadsPermissionSettings.setPermissionLocation(true);
                            MobadsPermissionSettings.setPermissionStorage(true);
                            MobadsPermissionSettings.setPermissionAppList(true);

                            com.baidu.mobads.sdk.api.BaiduNativeManager nativeManager = new com.baidu.mobads.sdk.api.BaiduNativeManager(contextRef.get(), adItem.codeId);

                            BaiduFeedListener listener = new BaiduFeedListener(FeedAdView.this, adItem);
                            nativeManager.loadFeedAd(new com.baidu.mobads.sdk.api.RequestParameters.Builder()
                                    .downloadAppConfirmPolicy(1)
                                    .build(), listener);

                            reportUrls(adItem.requestUrls);
                        } catch (Throwable throwable) {
                            reportError("2033 catch", throwable.toString());
                            onFillFailed(adItem, "Request bd error 2033");
                            throwable.printStackTrace();
                        }
                    }
                } else if (adItem.dspType.equals("qa_tt")) {
                    try {
                        if (adItem.hasBackup()) {
                            if (pickBackupAd() != null) {
                                handler.post(new LoadTask(backupAd));
                            }
                        }
                        // Init runs only while AdSdkConfig.ttInitialized is false. TtInitCallback
                        // sets the flag on success and clears it on failure, so a failed init is
                        // tried again on the next TT load. The request below is made right after
                        // init is called, without waiting for its callback.
                        if (!AdSdkConfig.ttInitialized) {
                            TTAdConfig config = new TTAdConfig.Builder()
                                    .appId(adItem.appId)
                                    .useTextureView(false)
                                    .allowShowNotify(true)
                                    .supportMultiProcess(false)
                                    .build();
                            // 初始化SDK
                            TTAdSdk.init(contextRef.get(), config, new TtInitCallback(FeedAdView.this));
                        }
                        try {
                            ttAdNative = TTAdSdk.getAdManager().createAdNative(contextRef.get());
                            TTAdSdk.getAdManager().requestPermissionIfNecessary(contextRef.get());
                            int sizeWidth = 0;
                            int sizeHeight = 0;
                            // Without a positive width and height, the size is the screen width at
                            // a 16:10 ratio: 1080 px wide gives 1080 × 675 px. The chosen size is
                            // then converted to dp.
                            if (width > 0 && height > 0) {
                                sizeWidth = width;
                                sizeHeight = height;
                            } else {
                                int screenWidth = AdViewUtils.getScreenWidth(contextRef.get());
                                sizeWidth = screenWidth;
                                sizeHeight = screenWidth * 10 / 16;
                            }
                            float expressViewWidth = AdViewUtils.pxToDp(contextRef.get(), sizeWidth);
                            float expressViewHeight = AdViewUtils.pxToDp(contextRef.get(), sizeHeight);
                            // 设置广告位
                            AdSlot adSlot = new AdSlot.Builder()
                                    .setCodeId(adItem.codeId)
                                    .setAdCount(1)
                                    .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                                    .build();
                            // The result comes back through TtExpressListener.
                            ttAdNative.loadNativeExpressAd(adSlot, new TtExpressListener(FeedAdView.this, adItem));

                            reportUrls(adItem.requestUrls);
                        } catch (Throwable throwable) {
                            // The inner catch covers the request. The outer one below covers the
                            // backup post and the SDK init.
                            reportError("2027 catch", throwable.toString());
                            onFillFailed(adItem, "Request error 2027");
                        }
                    } catch (Throwable throwable) {
                        reportError("2026 catch", throwable.toString());
                        onFillFailed(adItem, "Request error 2026");
                    }
                } else {
                    // An unknown dspType fails straight to the host; no status is recorded, so
                    // MSG_BUFFER_ALL does not learn of it.
                    if (null != adListener) {
                        adListener.onAdFailed("Request error 2005");
                    }
                }
            } else {
                if (null != adListener) {
                    adListener.onAdFailed("Request error 2006");
                }
            }
        }

        private void loadHads(AdConfig adItem) {
            try {
                if (adItem.hasBackup()) {
                    if (pickBackupAd() != null) {
                        handler.post(new LoadTask(backupAd));
                    }
                }
                // The view is built with HadsAdListener as its callback and is not attached here;
                // MSG_SHOW_NATIVE_AD adds hadsView later.
                HadsAdListener nativeAdCallback = new HadsAdListener(FeedAdView.this, adItem);
                NativeAdView view = new NativeAdView(contextRef.get(), adStyle, adItem, width, height, nativeAdCallback);
                // Identity, not equals, decides the slot: only the exact backupAd object goes to
                // hadsBackupView.
                if (adItem == backupAd) {
                    hadsBackupView = view;
                } else {
                    hadsView = view;
                }
                reportUrls(adItem.requestUrls);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                // A throw while building the view ends as "Request error 2023" through
                // onFillFailed, with no error report.
                onFillFailed(adItem, "Request error 2023");
            }
        }
    }
}
