/*
 * Loads one interstitial ad for an ad id through one of several ad network SDKs, chosen by each
 * config's dspType, and picks between a primary config and its first backup. load reads the shared
 * config map, chooses the backup and posts a LoadTask. Each loader builds that network's ad object
 * and registers callbacks that fire tracking URLs and forward events to the listener; a primary
 * loader then starts the backup. Outcomes go into primaryStatus and secondaryStatus and are
 * announced by message 309 to the main-looper handler, which picks the winner, sets currentConfig
 * and adReady, and calls onRendered or onError. NOFILL items skip this and report to the listener
 * directly.
 */
package com.zenretra.ad.popup;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialMediaListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;
import com.zenretra.sdk.download.DownloadConfirm;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.crypto.EncryptKey;
import com.zenretra.common.crypto.EncryptUtil;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.common.util.MessageFactory;
import com.zenretra.hads.ad.interstitial.HadsAdListener;
import com.zenretra.hads.ad.interstitial.HadsAdLoader;
import com.zenretra.hads.net.request.ReportRequest;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Loads one interstitial from a primary config and, in parallel (after it, on its own network),
 * one backup config, then reports whichever wins. Listener events are mapped consistently across
 * all ad networks: readiness goes to onRendered, exposure to onExposed and onSkipped, a click to
 * onClicked, dismissal to onDismissed, and load failure to onError.
 */
public final class InterstitialAdManager {

    /**
     * Held weakly so the manager does not keep the Context alive; get() can return null once the
     * context is collected, and that null is passed on to the SDKs and to AdSdkConfig.initConfig.
     */
    public WeakReference<Context> contextRef;
    public PopupAdListener listener;
    /**
     * Receives video events from the qa_gdt media listener and from KsInteractionListener; while
     * it is null those events are dropped.
     */
    public VideoEventListener mediaCallback;
    public AdConfig primaryConfig;      // 主条目配置
    private AdConfig secondaryConfig = null;    // 备用条目配置
    /**
     * Set only by the handler when it picks a winner; NOFILL loads and load() leave it as it was.
     */
    public AdConfig currentConfig = null;   // 正在投放中的条目

    /**
     * -1 means no result yet in the current load; load() resets both to -1, and the handler
     * compares the pair on every 309 message.
     */
    int primaryStatus = -1;          // 主条目加载状态 1：加载成功，0：加载失败
    int secondaryStatus = -1;        // 备用条目加载状态 1：加载成功，0：加载失败

    /**
     * Cleared by LoadTask.run at each dispatch, and set when a winner is chosen or a NOFILL item
     * loads.
     */
    public boolean adReady;                // 广告是否已就绪
    /**
     * Forms the config key adId + "_inters" and goes into error reports as adId; reportError sends
     * nothing when it is empty.
     */
    public String adId;

    /**
     * Set once a legacy qa_bd request has been issued, and cleared only by destroyAds. While it is
     * false, LoadTask and loadNextAd issue the legacy request twice, the second time 1000 ms
     * later.
     */
    private boolean baiduLoading = false;
    // 广点通广告
    public UnifiedInterstitialAD gdtAd;
    // hads 广告
    public HadsAdLoader hadsAd;
    // 百度广告
    public InterstitialAd baiduAd;
    // 快手广告
    boolean ksLoading = false;
    public KsInterstitialAd kuaishouAd;
    // 新版百度广告
    public ExpressInterstitialAd baiduExpressAd;
    // 头条广告
    public TTNativeExpressAd toutiaoAd;
    /**
     * Refers to the same map object as AdSdkConfig.adConfigMap; load() reads it under the key adId
     * + "_inters".
     */
    public HashMap<String, AdConfig2> adCache;
    /**
     * Counts the 309 messages since the last load(); after fetchDone is set, only the third
     * message has any effect.
     */
    private int handleCount = 0;
    /**
     * True once this load's outcome has been announced; later 309 messages then skip the
     * arbitration.
     */
    private boolean fetchDone = false;
    // The latest failure's text: both failures may arrive before the first 309 is handled
    private String lastError;

    /**
     * Runs on the main looper, so the arbitration happens on the main thread whichever thread sent
     * 309. Trace: the backup succeeds first, giving (-1, 1), and no branch fires; the primary then
     * fails, giving (0, 1), and the backup wins. If the primary succeeds before fetchDone is set,
     * it wins even when the backup succeeded earlier.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 309) {
                handleCount++;
                // The message text is used only in the post-result branch; the both-failed branch
                // reads lastError instead.
                String errMsg = (String) msg.obj;
                // Example: the primary succeeds (message 1 sets fetchDone) and the backup fails
                // (message 2 is only counted); a third 309 in this load would pass its text to
                // onError.
                if (fetchDone) {
                    if (handleCount == 3 && listener != null) { // 结果已处理过，第三条消息时回调错误
                        listener.onError(errMsg);
                    }
                    return;
                }
                if (primaryStatus == 1) {   //主广告已就绪
                    fetchDone = true;
                    // pickUrls are sent only for the config that wins, here the primary.
                    sendTrackingUrls(primaryConfig.pickUrls);
                    currentConfig = primaryConfig;
                    adReady = true;
                    if (listener != null)
                        listener.onRendered();
                } else if (primaryStatus == 0 && secondaryStatus == 1) {  // 主广告失败，备用广告已就绪
                    fetchDone = true;
                    sendTrackingUrls(secondaryConfig.pickUrls);
                    currentConfig = secondaryConfig;
                    adReady = true;
                    if (listener != null)
                        listener.onRendered();
                } else if (primaryStatus == 0 && secondaryStatus == 0) {  // 2个广告都失败
                    // Both failed. lastError holds the failure recorded last, which may differ
                    // from this message's text.
                    fetchDone = true;
                    if (listener != null)
                        listener.onError(lastError);
                } else if (primaryStatus == 0 && secondaryStatus == -1 && backupSharesNetwork()) {
                    // The primary failed, so the backup of its network, held back by
                    // loadNextAd, loads now.
                    new LoadTask(secondaryConfig).run();
                }
            }
        }
    };

    /**
     * Only stores its arguments; nothing loads until load() is called.
     */
    public InterstitialAdManager(Context context, String adId, PopupAdListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.adId = adId;
    }

    /**
     * Loads the item adId + "_inters" and, alongside, its first backup. LoadTask runs on the main
     * looper, which its legacy qa_bd branch needs. A missing item ends in "Request error 7007".
     */
    public final void load() {
        // Each load arbitrates afresh, so a manager can load again once a load has finished.
        fetchDone = false;
        handleCount = 0;
        primaryStatus = -1;
        secondaryStatus = -1;
        // When the shared map has not been built yet, initConfig is given the context. If the map
        // is still null afterwards, the primary is null and LoadTask reports 7007.
        if (AdSdkConfig.adConfigMap == null) {
            AdSdkConfig.initConfig(contextRef.get());
        }
        adCache = AdSdkConfig.adConfigMap;
        AdConfig2 entry = adCache == null ? null : adCache.get(adId + "_inters");
        primaryConfig = entry == null ? null : entry.config;
        if (primaryConfig != null) {
            // Only a present primary has backups to scan.
            selectAvailableAd(primaryConfig);
        }
        // Posted rather than run inline, so the request starts on the main thread after load()
        // returns; a null primary still goes through LoadTask, which reports 7007.
        handler.post(new LoadTask(primaryConfig));
    }

    // 选择第一个非空的备用条目
    public final void selectAvailableAd(AdConfig adc) {
        // Takes the first non-null backup. backupAds must not be null. If every entry is null,
        // secondaryConfig keeps its earlier value.
        for (AdConfig adConfig : adc.backupAds) {
            if (adConfig != null) {
                secondaryConfig = adConfig;
                break;
            }
        }
    }

    /**
     * Releases each held ad object and swallows any failure. It runs inside the SDK dismissal
     * callbacks just before onDismissed. kuaishouAd and baiduExpressAd are only dropped, with no
     * destroy call.
     */
    public final void destroyAds() {
        try {
            // Resetting this makes the next legacy qa_bd load take the double-request path again.
            baiduLoading = false;
            if (gdtAd != null) {
                gdtAd.destroy();
                gdtAd = null;
            }
            if (hadsAd != null) {
                hadsAd.destroy();
                hadsAd = null;
            }
            if (baiduAd != null) {
                baiduAd.destroy();
                baiduAd = null;
            }
            if (kuaishouAd != null) {
                kuaishouAd = null;
            }
            if (baiduExpressAd != null) {
                baiduExpressAd = null;
            }
            if (toutiaoAd != null) {
                toutiaoAd.destroy();
                toutiaoAd = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Dispatches the primary load (or a held-back backup's) by dspType. Every loader below starts
     * the backup itself right after issuing a primary request. ad.dspType must not be null.
     */
    public final class LoadTask implements Runnable {
        /**
         * The config to dispatch; null leads to "Request error 7007".
         */
        AdConfig ad;

        public LoadTask(AdConfig adConfig) {
            this.ad = adConfig;
        }

        @Override
        public final void run() {
            // Cleared at each dispatch, including a held-back backup that the handler runs.
            adReady = false;
            if (ad != null) {
                if (ad.dspType.equals("qa_gdt")) {
                    loadGdtAd(ad);
                } else if (ad.dspType.equals("qa_ks")) {
                    loadKsAd(ad);
                } else if (ad.dspType.equals("qa_bd")) {
                    // When the newer Baidu SDK class is absent, the legacy InterstitialAd path is
                    // used. The delayed second call builds a fresh baiduAd, destroying the first
                    // one. For a primary config it also calls loadNextAd again, as every
                    // loadBaiduAd call for a primary does.
                    if (!isBaiduSdkAvailable()) {
                        if (!baiduLoading) {
                            loadBaiduAd(ad);
                            // new Handler() binds to the current thread's looper. That is the main
                            // looper here, because load() posts LoadTask to the main handler and
                            // the handler itself runs held-back backups.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    loadBaiduAd(ad);
                                }
                            }, 1000);
                        } else {
                            loadBaiduAd(ad);
                        }
                    } else {
                        loadBaiduExpressAd(ad);
                    }
                } else if (ad.dspType.equals("qa_hads")) {
                    loadHadsAd(ad);
                } else if (ad.dspType.equals("qa_tt")) {
                    loadTtAd(ad);
                } else {
                    // An unknown dspType reports 7006 straight to the listener without touching
                    // the statuses, so no backup is loaded.
                    if (listener != null)
                        listener.onError("Request error 7006");
                }
            } else {
                if (listener != null)
                    listener.onError("Request error 7007");
            }
        }
    }

    /**
     * 是否存在百度广告
     */
    public static boolean isBaiduSdkAvailable() {
        // Probes by class name, so the result shows which Baidu SDK is on the classpath; any
        // failure to load the class counts as absent.
        boolean available = false;
        try {
            Class<?> cls = Class.forName("com.baidu.mobads.sdk.api.BDAdConfig");
            available = cls != null;
        } catch (Throwable e) {
        }
        return available;
    }

    private void reportError(AdConfig adConfig, String errorCode, String errorMsg) {
        // All four conditions must hold or nothing is sent; a failure while building or encrypting
        // the report is swallowed.
        if (adConfig != null && !TextUtils.isEmpty(adConfig.errorUrl) && !TextUtils.isEmpty(adId) && errorMsg != null) {
            try {
                JSONObject json = new JSONObject();
                json.put("adId", adId);
                json.put("dspType", adConfig.dspType);
                json.put("errorCode", errorCode);
                json.put("errorMsg", errorMsg);
                // The JSON is encrypted with REPORT_KEY and URL-encoded so it can travel as the
                // data query parameter of errorUrl.
                String encryptData = URLEncoder.encode(EncryptUtil.encrypt(json.toString(), EncryptKey.REPORT_KEY));
                ArrayList<String> urls = new ArrayList<>();
                // The report goes out through the same tracking path, so its time macros are
                // filled in as well.
                urls.add(adConfig.errorUrl + "?data=" + encryptData);
                sendTrackingUrls(urls);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Package-private and static so KsInteractionListener can reuse it. A null list, or a URL
     * whose send throws, lands in the catch, which also skips the remaining URLs.
     */
    static void sendTrackingUrls(List<String> urls) {
        try {
            for (String url : urls) {
                HttpSender.send(replaceTimeMacros(url), 261, new ReportRequest(), null);
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Fills two placeholders with millisecond timestamps. Example: now = 1000 and nextInt(60) = 10
     * give a duration of 15, so __EVENT_TIME_START__ becomes 1000 and __EVENT_TIME_END__ becomes
     * 1015; the end always falls 5 to 64 ms after the start.
     */
    private static String replaceTimeMacros(String url) {
        long now = System.currentTimeMillis();
        try {
            if (url.contains("__EVENT_TIME_START__")) {
                url = url.replace("__EVENT_TIME_START__", String.valueOf(now));
            }
            int duration = 5 + new Random().nextInt(60);
            if (url.contains("__EVENT_TIME_END__")) {
                url = url.replace("__EVENT_TIME_END__", String.valueOf(now + duration));
            }
        } catch (Throwable e) {
        }
        return url;
    }

    /**
     * Legacy qa_bd loader. The app id is set globally through AdView before the ad is built, and
     * any earlier baiduAd is destroyed, so a second call replaces the first request's ad object.
     */
    private void loadBaiduAd(AdConfig iConfiguration) {
        try {
            AdView.setAppSid(contextRef.get(), iConfiguration.appId);
            if (this.baiduAd != null) {
                this.baiduAd.destroy();
                this.baiduAd = null;
            }
            if (baiduAd == null) {
                baiduAd = new InterstitialAd(contextRef.get(), iConfiguration.codeId);
                baiduAd.setListener(new InterstitialAdListener() {
                    @Override
                    public final void onAdReady() {
                        // Response and fill URLs fire on every successful load before any
                        // arbitration, so a config that loses still sends them.
                        sendTrackingUrls(iConfiguration.responseUrls);
                        sendTrackingUrls(iConfiguration.fillUrls);
                        // A NOFILL item skips the arbitration and reports ready at once. Any other
                        // item records its status and leaves the decision to the handler. The same
                        // pattern recurs in every loader.
                        if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                            adReady = true;
                            if (listener != null)
                                listener.onRendered();
                        } else {
                            if (iConfiguration.isPrimary())
                                primaryStatus = 1;
                            else
                                secondaryStatus = 1;

                            handler.sendEmptyMessage(309);
                        }
                    }

                    @Override
                    public final void onAdPresent() {
                        if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onExposed();
                            InterstitialAdManager.this.listener.onSkipped();
                        }
                        sendTrackingUrls(iConfiguration.exposeUrls);

                    }

                    @Override
                    public final void onAdClick(InterstitialAd ad) {
                        if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onClicked();
                        }
                        sendTrackingUrls(iConfiguration.clickUrls);
                    }

                    @Override
                    public final void onAdDismissed() {
                        // destroyAds runs before onDismissed, so every ad object, this one
                        // included, is already released when the listener hears of it.
                        InterstitialAdManager.this.destroyAds();
                        if (InterstitialAdManager.this.listener != null) {
                            InterstitialAdManager.this.listener.onDismissed();
                        }
                    }

                    @Override
                    public final void onAdFailed(String reason) {
                        InterstitialAdManager.this.onLoadError(iConfiguration, "bd fail=" + reason);
                    }

                });

            }
            baiduAd.loadAd();
            // Set only after loadAd returns without throwing.
            baiduLoading = true;
            sendTrackingUrls(iConfiguration.requestUrls);
        } catch (Throwable e) {
            // The exception text goes to errorUrl, while the listener side sees only the fixed
            // code 7014.
            reportError(iConfiguration, "7014 catch", e.toString());
            InterstitialAdManager.this.onLoadError(iConfiguration, "bd load error 7014");
        }
        // Runs whether or not the primary request succeeded, so a backup of another network always
        // loads alongside the primary.
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    private void loadGdtAd(final AdConfig iConfiguration) {
        try {
            // Initialises the GDT SDK by reflection and chooses the entry point by the parsed
            // integration version: GDTADManager.initWith from 1080 up to but excluding 1310,
            // GDTAdSdk.init from 1310 on, and no init below 1080.
            int sdkVersion = AdViewUtils.parseVersion(SDKStatus.getIntegrationSDKVersion());
            if (sdkVersion >= 1080 && sdkVersion < 1310) {
                // Get the current class GDTADManager and instantiate it.
                Class<?> cls = Class.forName("com.qq.e.comm.managers.GDTADManager");
                Constructor<?> constructor = cls.getDeclaredConstructor();
                constructor.setAccessible(true);
                Object created = constructor.newInstance();
                // The manager comes from getInstance, invoked on a freshly constructed instance;
                // initWith then receives the context and the app id.
                Object manager = cls.getDeclaredMethod("getInstance").invoke(created);
                Class<?> contextClass = Class.forName("android.content.Context");
                Class<?> stringClass = Class.forName("java.lang.String");
                Method initMethod = cls.getDeclaredMethod("initWith", contextClass, stringClass);
                initMethod.invoke(manager, contextRef.get(), iConfiguration.appId);
            }
            if (sdkVersion >= 1310) {
                Class<?> cls = Class.forName("com.qq.e.comm.managers.GDTAdSdk");
                // GDTAdSdk is created with its no-argument constructor, and init is invoked on
                // that instance.
                Object sdk = cls.newInstance();
                Class<?> contextClass = Class.forName("android.content.Context");
                Class<?> stringClass = Class.forName("java.lang.String");
                Method initMethod = cls.getDeclaredMethod("init", contextClass, stringClass);
                initMethod.invoke(sdk, contextRef.get(), iConfiguration.appId);
            }
        } catch (Throwable e) {
            // An init failure is reported to errorUrl but does not stop the load below.
            reportError(iConfiguration, "7100 catch", e.toString());
        }
        try {
            // A previous ad is closed and destroyed first, so only one UnifiedInterstitialAD is
            // held at a time.
            if (this.gdtAd != null) {
                this.gdtAd.close();
                this.gdtAd.destroy();
                this.gdtAd = null;
            }

            // The context must be an Activity. Any other context throws here and ends in "gdt load
            // error 7013".
            this.gdtAd = new UnifiedInterstitialAD(((Activity) contextRef.get()), iConfiguration.codeId, new UnifiedInterstitialADListener() {
                @Override
                public final void onADClicked() {
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onClicked();
                    }
                    sendTrackingUrls(iConfiguration.clickUrls);
                }

                @Override
                public final void onADClosed() {
                    InterstitialAdManager.this.destroyAds();
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onDismissed();
                    }
                }

                @Override
                public final void onRenderFail() {
                    InterstitialAdManager.this.onLoadError(iConfiguration, "gdt render fail...");
                }

                @Override
                public final void onADExposure() {
                    if (InterstitialAdManager.this.listener != null) {
                        // Exposure maps to onSkipped here; onExposed comes from onADOpened
                        // instead.
                        InterstitialAdManager.this.listener.onSkipped();
                    }
                    sendTrackingUrls(iConfiguration.exposeUrls);

                }

                @Override
                public final void onADLeftApplication() {
                    if (InterstitialAdManager.this.listener != null) {
                        // Leaving the app is reported as onClosed, not as onDismissed.
                        InterstitialAdManager.this.listener.onClosed();
                    }
                }

                @Override
                public final void onADOpened() {
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onExposed();
                    }
                }

                @Override
                public final void onADReceive() {
                    sendTrackingUrls(iConfiguration.responseUrls);
                    sendTrackingUrls(iConfiguration.fillUrls);
                    if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                        adReady = true;
                        if (listener != null)
                            listener.onRendered();
                    } else {
                        if (iConfiguration.isPrimary())
                            primaryStatus = 1;
                        else
                            secondaryStatus = 1;

                        handler.sendEmptyMessage(309);
                    }
                    // 优量汇设置自定义下载弹框
                    try {
                        // The custom download confirmation is attached only when downloadConfirm
                        // is 1.
                        if (iConfiguration.downloadConfirm == 1) {
                            gdtAd.setDownloadConfirmListener(DownloadConfirm.confirmListener);
                        }
                    } catch (Throwable e) {
                    }
                    try {
                        // 优量汇设置视频回调
                        if (gdtAd != null && gdtAd.getAdPatternType() == 2) {
                            UnifiedInterstitialMediaListener mediaListener = new UnifiedInterstitialMediaListener() {
                                @Override
                                public final void onVideoInit() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoInit();
                                    }
                                }

                                @Override
                                public final void onVideoLoading() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoLoading();
                                    }
                                }

                                @Override
                                public final void onVideoReady(long videoDuration) {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoReady(videoDuration);
                                    }
                                }

                                @Override
                                public final void onVideoStart() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoStart();
                                    }
                                }

                                @Override
                                public final void onVideoPause() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoPause();
                                    }
                                }

                                @Override
                                public final void onVideoComplete() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoComplete();
                                    }
                                }

                                @Override
                                public final void onVideoError(AdError adError) {
                                    // Code and message are joined as "code&&message" for the
                                    // single-string callback.
                                    int errorCode = adError.getErrorCode();
                                    String errorMsg = adError.getErrorMsg();
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoError(errorCode + "&&" + errorMsg);
                                    }
                                }

                                @Override
                                public final void onVideoPageOpen() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoPageOpen();
                                    }
                                }

                                @Override
                                public final void onVideoPageClose() {
                                    if (InterstitialAdManager.this.mediaCallback != null) {
                                        InterstitialAdManager.this.mediaCallback.onVideoPageClose();
                                    }
                                }
                            };
                            gdtAd.setMediaListener(mediaListener);
                        }
                    } catch (Throwable e) {
                    }
                }

                @Override
                public final void onVideoCached() {
                }

                @Override
                public final void onRenderSuccess() {

                }

                @Override
                public final void onNoAD(AdError error) {
                    // Failure text is "message&&code", the reverse of the video error format.
                    InterstitialAdManager.this.onLoadError(iConfiguration, error.getErrorMsg() + "&&" + error.getErrorCode());
                }
            });
            // Video auto-plays muted with autoplay policy 0, and the options are applied before
            // loadAD.
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayMuted(true)
                    .setAutoPlayPolicy(0)
                    .build();
            if (this.gdtAd != null) {
                this.gdtAd.setVideoOption(videoOption);
            }
            // loadAD runs only after the listener and the video options are in place.
            this.gdtAd.loadAD();
            sendTrackingUrls(iConfiguration.requestUrls);
        } catch (Throwable e) {
            onLoadError(iConfiguration, "gdt load error 7013");
        }
        // The backup starts after the primary request whether or not that request was issued.
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    /**
     * qa_hads loader. HadsAdLoader receives the whole config and reports through HadsAdListener,
     * following the same status and tracking pattern as the other networks.
     */
    private void loadHadsAd(final AdConfig iConfiguration) {
        try {
            if (hadsAd != null) {
                hadsAd.destroy();
                hadsAd = null;
            }
            hadsAd = new HadsAdLoader(contextRef.get(), iConfiguration, new HadsAdListener() {
                @Override
                public final void onAdLoaded() {
                    sendTrackingUrls(iConfiguration.responseUrls);
                    sendTrackingUrls(iConfiguration.fillUrls);
                    if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                        adReady = true;
                        if (listener != null)
                            listener.onRendered();
                    } else {
                        if (iConfiguration.isPrimary())
                            primaryStatus = 1;
                        else
                            secondaryStatus = 1;

                        handler.sendEmptyMessage(309);
                    }
                }

                @Override
                public final void onAdFailed(String reason) {
                    InterstitialAdManager.this.onLoadError(iConfiguration, reason);
                }

                @Override
                public final void onAdShow() {
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onExposed();
                        InterstitialAdManager.this.listener.onSkipped();
                    }
                    sendTrackingUrls(iConfiguration.exposeUrls);

                }

                @Override
                public final void onAdClicked() {
                    if (listener != null) {
                        listener.onClicked();
                    }
                    sendTrackingUrls(iConfiguration.clickUrls);
                }

                @Override
                public final void onAdClosed() {
                    InterstitialAdManager.this.destroyAds();
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onDismissed();
                    }
                }
            });
            hadsAd.load();
            sendTrackingUrls(iConfiguration.requestUrls);
        } catch (Throwable e) {
            // Covers failures while building or starting the loader; callback failures arrive
            // through onAdFailed instead.
            onLoadError(iConfiguration, "ht load error 7008");
        }
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    private void loadTtAd(final AdConfig iConfiguration) {
        try {
            // The init result goes to AdSdkConfig.ttInitialized. The load below does not wait for
            // it.
            if (!AdSdkConfig.ttInitialized) {
                TTAdConfig config = new TTAdConfig.Builder()
                        .appId(iConfiguration.appId)
                        .useTextureView(false) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                        .allowShowNotify(true) //是否允许sdk展示通知栏提示
                        .supportMultiProcess(false).build();

                TTAdSdk.init(contextRef.get(), config, new TTAdSdk.InitCallback() {
                    @Override
                    public final void success() {
                        AdSdkConfig.ttInitialized = true;
                    }

                    @Override
                    public final void fail(int code, String msg) {
                        AdSdkConfig.ttInitialized = false;
                    }
                });
            }
            try {
                // One ad is requested with a 300 by 300 express size, and the TTAdNative is
                // created from the context cast to Activity.
                AdSlot adSlot = new AdSlot.Builder()
                        .setCodeId(iConfiguration.codeId)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(300, 300)
                        .build();

                TTAdNative ttAdNative = TTAdSdk.getAdManager().createAdNative((Activity) contextRef.get());
                ttAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public final void onError(int code, String message) {
                        InterstitialAdManager.this.onLoadError(iConfiguration, "tt=" + code + " errorMsg:" + message);
                    }

                    @Override
                    public final void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty list counts as a failure with code 7017.
                        if (ads != null && ads.size() != 0) {
                            sendTrackingUrls(iConfiguration.responseUrls);
                            sendTrackingUrls(iConfiguration.fillUrls);
                            if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                                adReady = true;
                                if (listener != null)
                                    listener.onRendered();
                            } else {
                                if (iConfiguration.isPrimary())
                                    primaryStatus = 1;
                                else
                                    secondaryStatus = 1;

                                handler.sendEmptyMessage(309);
                            }

                            // The status is recorded before the ad object is stored. Only the
                            // first ad in the list is kept, and it replaces and destroys any
                            // earlier one; render is called before the interaction listener is
                            // set.
                            if (toutiaoAd != null) {
                                toutiaoAd.destroy();
                                toutiaoAd = null;
                            }
                            toutiaoAd = ads.get(0);
                            toutiaoAd.render();
                            toutiaoAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                                @Override
                                public final void onAdDismiss() {
                                    InterstitialAdManager.this.destroyAds();
                                    if (InterstitialAdManager.this.listener != null) {
                                        InterstitialAdManager.this.listener.onDismissed();
                                    }
                                }

                                @Override
                                public final void onAdClicked(View view, int type) {
                                    if (InterstitialAdManager.this.listener != null) {
                                        InterstitialAdManager.this.listener.onClicked();
                                    }
                                    sendTrackingUrls(iConfiguration.clickUrls);
                                }

                                @Override
                                public final void onAdShow(View view, int type) {
                                    if (InterstitialAdManager.this.listener != null) {
                                        InterstitialAdManager.this.listener.onExposed();
                                        InterstitialAdManager.this.listener.onSkipped();
                                    }
                                    sendTrackingUrls(iConfiguration.exposeUrls);

                                }

                                @Override
                                public final void onRenderFail(View view, String message, int code) {
                                    InterstitialAdManager.this.onLoadError(iConfiguration, "tt render fail=" + code + "&&" + message);
                                }

                                @Override
                                public final void onRenderSuccess(View view, float width, float height) {
                                }
                            });
                        } else {
                            InterstitialAdManager.this.onLoadError(iConfiguration, "Request error 7017");
                        }
                    }
                });
                // Sent once the request is issued; the load callbacks above run later.
                sendTrackingUrls(iConfiguration.requestUrls);
            } catch (Throwable e) {
                // The inner catch covers slot building and the request (7016), and the outer one
                // covers SDK setup (7015).
                InterstitialAdManager.this.onLoadError(iConfiguration, "tt load error 7016");
            }
        } catch (Throwable e) {
            InterstitialAdManager.this.onLoadError(iConfiguration, "tt load error 7015");
        }
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    /**
     * Newer qa_bd loader, used when BDAdConfig is on the classpath. The SDK config is built and
     * initialised on every call, and the device id, location, storage and app list permission
     * flags are switched on before each load.
     */
    private void loadBaiduExpressAd(final AdConfig iConfiguration) {
        try {
            BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                    .setAppsid(iConfiguration.appId)
                    .build(contextRef.get());
            bdAdConfig.init();
            MobadsPermissionSettings.setPermissionReadDeviceID(true);
            MobadsPermissionSettings.setPermissionLocation(true);
            MobadsPermissionSettings.setPermissionStorage(true);
            MobadsPermissionSettings.setPermissionAppList(true);
            // The previous ExpressInterstitialAd is only dropped, not destroyed.
            if (baiduExpressAd != null) {
                baiduExpressAd = null;
            }
            baiduExpressAd = new ExpressInterstitialAd(contextRef.get(), iConfiguration.codeId);
            baiduExpressAd.setLoadListener(new ExpressInterstitialListener() {

                @Override
                public final void onADLoaded() {
                    sendTrackingUrls(iConfiguration.responseUrls);
                    sendTrackingUrls(iConfiguration.fillUrls);
                    if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                        adReady = true;
                        if (listener != null)
                            listener.onRendered();
                    } else {
                        if (iConfiguration.isPrimary())
                            primaryStatus = 1;
                        else
                            secondaryStatus = 1;

                        handler.sendEmptyMessage(309);
                    }
                }

                @Override
                public final void onAdFailed(int code, String message) {
                    InterstitialAdManager.this.onLoadError(iConfiguration, "bd fail=" + code + "&&" + message);
                }

                @Override
                public final void onADExposed() {
                    sendTrackingUrls(iConfiguration.exposeUrls);

                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onExposed();
                        InterstitialAdManager.this.listener.onSkipped();
                    }
                }

                @Override
                public final void onAdClick() {
                    sendTrackingUrls(iConfiguration.clickUrls);
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onClicked();
                    }
                }

                // Exposure failure, landing page close and video download events are ignored.
                @Override
                public final void onADExposureFailed() {
                }

                @Override
                public final void onAdClose() {
                    InterstitialAdManager.this.destroyAds();
                    if (InterstitialAdManager.this.listener != null) {
                        InterstitialAdManager.this.listener.onDismissed();
                    }
                }

                @Override
                public final void onLpClosed() {
                }

                @Override
                public final void onNoAd(int code, String message) {
                    InterstitialAdManager.this.onLoadError(iConfiguration, "bd no ad=" + code + "&&" + message);
                }

                @Override
                public final void onVideoDownloadFailed() {
                }

                @Override
                public final void onVideoDownloadSuccess() {
                }

            });
            baiduExpressAd.load();
            sendTrackingUrls(iConfiguration.requestUrls);
        } catch (Throwable e) {
            reportError(iConfiguration, "7021 catch", e.toString());
            InterstitialAdManager.this.onLoadError(iConfiguration, "bd load error 7021");
        }
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    /**
     * qa_ks loader. The SDK is initialised on every call, and the load goes ahead only if init
     * returns true.
     */
    private void loadKsAd(final AdConfig iConfiguration) {
        boolean ksInit = false;
        try {
            SdkConfig config = new SdkConfig.Builder()
                    .appId(iConfiguration.appId)
                    .showNotification(true)
                    .build();
            // Init failures are swallowed and leave ksInit false.
            ksInit = KsAdSDK.init(contextRef.get(), config);
        } catch (Throwable e) {
        }
        if (ksInit) {
            try {
                // While a qa_ks request is in flight, a second call issues nothing and records no
                // status, though a primary still starts its backup below.
                if (!ksLoading) {
                    ksLoading = true;
                    kuaishouAd = null;
                    // codeId must parse as a long; a parse failure lands in the catch with 7018.
                    KsScene scene = new KsScene.Builder(Long.valueOf(iConfiguration.codeId))
                            .build();
                    KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
                        @Override
                        public final void onError(int code, String msg) {
                            ksLoading = false;
                            InterstitialAdManager.this.onLoadError(iConfiguration, code + "&&" + msg);
                        }

                        @Override
                        public final void onInterstitialAdLoad(List<KsInterstitialAd> ad) {
                            // Cleared on both outcomes so that the next call can request again.
                            ksLoading = false;
                            // A null or empty list fails with 7020, and a null first element with
                            // 7019.
                            if (ad == null || ad.size() <= 0) {
                                InterstitialAdManager.this.onLoadError(iConfiguration, "ks load error 7020");
                                return;
                            }
                            kuaishouAd = ad.get(0);
                            if (kuaishouAd != null) {
                                sendTrackingUrls(iConfiguration.responseUrls);
                                sendTrackingUrls(iConfiguration.fillUrls);
                                if (iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
                                    adReady = true;
                                    if (listener != null)
                                        listener.onRendered();
                                } else {
                                    if (iConfiguration.isPrimary())
                                        primaryStatus = 1;
                                    else
                                        secondaryStatus = 1;

                                    handler.sendEmptyMessage(309);
                                }
                            } else {
                                InterstitialAdManager.this.onLoadError(iConfiguration, "ks load error 7019");
                            }
                        }

                        @Override
                        public final void onRequestResult(int requestSize) {
                        }

                    });
                    sendTrackingUrls(iConfiguration.requestUrls);
                }
            } catch (Throwable e) {
                InterstitialAdManager.this.onLoadError(iConfiguration, "ks load error 7018");
            }
        } else {
            onLoadError(iConfiguration, "init ks sdk error");
        }
        if (iConfiguration.isPrimary())
            loadNextAd();
    }

    /**
     * A backup of the primary's own network would replace the primary's ad object, so loadNextAd
     * holds it back and the handler loads it once the primary has failed.
     */
    private boolean backupSharesNetwork() {
        // Compares dspType strings, so legacy and express Baidu configs count as the same network.
        // A null backup never shares the network.
        return secondaryConfig != null && secondaryConfig.dspType.equals(primaryConfig.dspType);
    }

    /**
     * Called only at the end of a primary loader. With no backup, onLoadError(null) marks the
     * backup as failed, so a primary failure alone ends in onError. A held-back backup is left for
     * the handler to load.
     */
    private void loadNextAd() {
        if (backupSharesNetwork()) {
            return;
        }
        if (secondaryConfig != null) {
            if (secondaryConfig.dspType.equals("qa_gdt")) {
                loadGdtAd(secondaryConfig);
            } else if (secondaryConfig.dspType.equals("qa_ks")) {
                loadKsAd(secondaryConfig);
            } else if (secondaryConfig.dspType.equals("qa_bd")) {
                if (!isBaiduSdkAvailable()) {
                    // Same legacy double-request path as in LoadTask.run, so a backup can issue
                    // two legacy Baidu requests.
                    if (!baiduLoading) {
                        loadBaiduAd(secondaryConfig);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                loadBaiduAd(secondaryConfig);
                            }
                        }, 1000);
                    } else {
                        loadBaiduAd(secondaryConfig);
                    }
                } else {
                    loadBaiduExpressAd(secondaryConfig);
                }
            } else if (secondaryConfig.dspType.equals("qa_hads")) {
                loadHadsAd(secondaryConfig);
            } else if (secondaryConfig.dspType.equals("qa_tt")) {
                loadTtAd(secondaryConfig);
            } else {
                // An unknown backup type is recorded as a backup failure, with no direct listener
                // call.
                onLoadError(secondaryConfig, "ad type error");
            }
        } else {
            onLoadError(secondaryConfig, "ad type is null");
        }
    }

    /**
     * A null iConfiguration is the missing backup of a primary, and counts as a backup failure.
     */
    final void onLoadError(final AdConfig iConfiguration, String errorMsg) {
        // NOFILL items report failures straight to the listener and never reach the handler.
        if (iConfiguration != null && iConfiguration.itemType == AdConfig.AdItemType.NOFILL.value) {
            if (listener != null)
                listener.onError(errorMsg);

        } else {
            if (iConfiguration != null && iConfiguration.isPrimary())
                primaryStatus = 0;
            else
                secondaryStatus = 0;

            // Example: the primary fails with A and the backup with B, and both messages are
            // queued. The first message finds (0, 0) and reports B; the second one is only
            // counted.
            lastError = errorMsg;
            // The message carries the error text for the handler's post-result branch.
            handler.sendMessage(MessageFactory.obtain(309, errorMsg));
        }
    }
}
