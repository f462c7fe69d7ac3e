/*
 * SplashAdDelegate builds on AdSdkConfig: the constructor fills adConfig, and prepareAd then makes
 * this the current ad and calls onAdPrepared synchronously. Without a template, onAdPrepared
 * builds the container and starts the network load of the item, plus its backup when it is
 * primary. Each network's callbacks set that network's loaded flag and call onLoaded or
 * onLoadError, which update the two status fields and let pickWinner choose. pick fills
 * selectedConfig and fires onAdLoaded, after which the host calls the matching show method.
 * Exposure and clicks report the item's URLs and fan out through events.
 */
package com.zenretra.ad.splash;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.AdView;
import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.ad.widget.SplashContainerView;
import com.zenretra.common.crypto.EncryptKey;
import com.zenretra.common.crypto.EncryptUtil;
import com.zenretra.common.net.HttpSender;
import com.zenretra.hads.ad.interstitial.HadsAdListener;
import com.zenretra.hads.ad.interstitial.HadsAdLoader;
import com.zenretra.hads.net.request.ReportRequest;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash ad SplashAdImpl shows: prepares the item placementId + "_kp" at once. An item with a
 * nativeTemplateUrl gets a SplashAdView of the placement (its "_nativeKp" item) as nativeRenderer;
 * any other loads by dspType, a SUBAD item alongside its first backup. A NOFILL item is taken as
 * soon as it loads; a SUBAD item wins once loaded, its backup only after it failed, and both
 * failing report the last failure. The ad's events go to listeners, its errors to errorListener,
 * all on the main looper.
 */
public final class SplashAdDelegate extends AdSdkConfig {
    /**
     * The placement's "_kp" item or null; onAdPrepared runs only when prepareAd found it with a
     * config, so it is non-null there.
     */
    public AdConfig adConfig;
    // The item whose ad is shown
    public AdConfig selectedConfig;
    /**
     * Set only for template items; in that case no container is built and no network load starts
     * here.
     */
    public SplashAdView nativeRenderer;
    // The app's container, as showSplashAd last got it
    public ViewGroup viewGroup;
    // The item is prepared (found in the config)
    public boolean ready;
    // An item has been picked
    public boolean loaded;
    /**
     * errorListener gets only errors, while listeners get every other event. The constructor puts
     * the same listener in both.
     */
    public SplashAdListener errorListener;
    public List<SplashAdListener> listeners = new ArrayList<>();
    /**
     * Built only on the network path and filled by showKsAd or showTtAd; it stays null for
     * template items.
     */
    public SplashContainerView containerView;

    // Each network's flag: its ad has loaded and is not shown yet
    public boolean gdtLoaded;
    /**
     * FIRSTAD items keep their ad in the First field and every other item in the Sub field; the
     * same split holds for the Baidu fields.
     */
    public SplashAD gdtSubAd;
    public SplashAD gdtFirstAd;
    public boolean oppoLoaded;
    public boolean ksLoaded;
    public boolean hadsLoaded;
    // qa_hads and qa_oppo ads, shown over the container
    public HadsAdLoader hadsAd;
    public boolean bdLoaded;
    public com.baidu.mobads.SplashAd baiduSubAd;
    public com.baidu.mobads.SplashAd baiduFirstAd;
    public SplashAd baiduSubContainerAd;
    public SplashAd baiduFirstContainerAd;
    public boolean ttLoaded;
    // The KS ad
    public KsSplashScreenAd fallbackAd;
    // The TT ad
    public TTSplashAd nativeAd;

    private final Context context;
    private final String placementId;
    /**
     * First non-null entry of adConfig.backupAds, or null when there is none.
     */
    private AdConfig backupConfig;
    // -1 pending, 1 loaded, 0 failed
    private int primaryStatus = -1;
    private int backupStatus = -1;
    /**
     * Message of the most recent primary or backup failure, the one sent when both have failed.
     */
    private String lastError;

    /**
     * Single sink for every network's events. Each fan-out iterates over a copy, so a listener may
     * add or remove listeners during a callback without a ConcurrentModificationException.
     */
    private final SplashAdListener events = new SplashAdListener() {
        @Override
        public void onAdError(String errorMessage) {
            if (errorListener != null) {
                errorListener.onAdError(errorMessage);
            }
        }

        @Override
        public void onAdLoaded() {
            for (SplashAdListener listener : new ArrayList<>(listeners)) {
                listener.onAdLoaded();
            }
        }

        @Override
        public void onAdExposed() {
            for (SplashAdListener listener : new ArrayList<>(listeners)) {
                listener.onAdExposed();
            }
        }

        @Override
        public void onAdClicked() {
            for (SplashAdListener listener : new ArrayList<>(listeners)) {
                listener.onAdClicked();
            }
        }

        @Override
        public void onAdDismissed() {
            for (SplashAdListener listener : new ArrayList<>(listeners)) {
                listener.onAdDismissed();
            }
        }
    };

    /**
     * Context must be an Activity for house ads. A placement with no "_kp" item is told to
     * listener's onAdError at once.
     */
    public SplashAdDelegate(Context context, String placementId, SplashAdListener listener) {
        // adConfig is assigned before prepareAd because prepareAd calls onAdPrepared
        // synchronously, and that method dereferences it.
        this.context = context;
        this.placementId = placementId;
        errorListener = listener;
        listeners.add(listener);
        // Reads the kept config if AdSdkConfig.init has not filled the map yet in this process.
        if (adConfigMap == null) {
            initConfig(context);
        }
        AdConfig2 entry = adConfigMap == null ? null : adConfigMap.get(placementId + "_kp");
        adConfig = entry == null ? null : entry.config;
        prepareAd(this, placementId, "_kp", listener);
    }

    @Override
    public void onAdPrepared() {
        ready = true;
        if (!TextUtils.isEmpty(adConfig.nativeTemplateUrl)) {
            nativeRenderer = new SplashAdView(context, placementId, events);
            return;
        }
        containerView = new SplashContainerView(context);
        containerView.setAdInfo(adConfig);
        // Only the first non-null backup is ever loaded; further entries are ignored.
        for (AdConfig backup : adConfig.backupAds) {
            if (backup != null) {
                backupConfig = backup;
                break;
            }
        }
        // For a primary with a backup, both loads start at once. For example, if the backup loads
        // first, it waits in pickWinner until the primary has failed.
        load(adConfig);
        if (adConfig.isPrimary()) {
            // A primary without a backup stands as if its backup had failed
            if (backupConfig != null) {
                load(backupConfig);
            } else {
                backupStatus = 0;
            }
        }
    }

    /**
     * Dispatches on dspType. An unknown type fails at once without firing requestUrls. A null
     * dspType throws in the switch and ends in the catch below.
     */
    private void load(AdConfig item) {
        try {
            switch (item.dspType) {
                case "qa_gdt":
                    loadGdtAd(item);
                    break;
                case "qa_ks":
                    loadKsAd(item);
                    break;
                case "qa_bd":
                    loadBaiduAd(item);
                    break;
                case "qa_hads":
                case "qa_oppo":
                    loadHadsAd(item);
                    break;
                case "qa_tt":
                    loadTtAd(item);
                    break;
                default:
                    onLoadError(item, "ad type error");
                    return;
            }
            // Request URLs are fired only when the network call returned without throwing.
            reportUrls(item.requestUrls);
        } catch (Throwable e) {
            // Any throw, from a network SDK or from reporting, is sent to errorUrl as "1010 catch"
            // and counts as this item's load failure.
            reportError(item, "1010 catch", e.toString());
            onLoadError(item, "load error 1010");
        }
    }

    /**
     * Response and fill URLs are fired for every item that loads, including a backup that is then
     * not picked.
     */
    private void onLoaded(AdConfig item) {
        reportUrls(item.responseUrls);
        reportUrls(item.fillUrls);
        // A NOFILL item is picked directly, without pickWinner and its status fields.
        if (item.itemType == AdConfig.AdItemType.NOFILL.value) {
            pick(item);
            return;
        }
        if (item.isPrimary()) {
            primaryStatus = 1;
        } else {
            backupStatus = 1;
        }
        pickWinner();
    }

    /**
     * A NOFILL failure goes straight to errorListener and changes neither status field.
     */
    private void onLoadError(AdConfig item, String message) {
        if (item.itemType == AdConfig.AdItemType.NOFILL.value) {
            events.onAdError(message);
            return;
        }
        if (item.isPrimary()) {
            primaryStatus = 0;
        } else {
            backupStatus = 0;
        }
        lastError = message;
        pickWinner();
    }

    /**
     * Outcomes by (primary, backup) status: (1, any) picks the primary, (0, 1) picks the backup,
     * (0, 0) reports lastError, and (-1, 1) waits. For example, a backup that loads and a primary
     * that fails later still give the backup. loaded stops a second pick.
     */
    private void pickWinner() {
        if (loaded) {
            return;
        }
        if (primaryStatus == 1) {
            reportUrls(adConfig.pickUrls);
            pick(adConfig);
        } else if (primaryStatus == 0 && backupStatus == 1) {
            reportUrls(backupConfig.pickUrls);
            pick(backupConfig);
        } else if (primaryStatus == 0 && backupStatus == 0) {
            events.onAdError(lastError);
        }
    }

    /**
     * loaded is set before onAdLoaded, so a pickWinner reached again from a listener does nothing.
     * Hosts read selectedConfig to choose the show method.
     */
    private void pick(AdConfig item) {
        selectedConfig = item;
        loaded = true;
        events.onAdLoaded();
    }

    private void exposed(AdConfig item) {
        reportUrls(item.exposeUrls);
        events.onAdExposed();
    }

    private void clicked(AdConfig item) {
        reportUrls(item.clickUrls);
        events.onAdClicked();
    }

    /**
     * The qa_gdt SDK is initialised with the item's appId on every load; errors read
     * "gdt=<code>&&<message>".
     */
    private void loadGdtAd(final AdConfig item) {
        GDTAdSdk.init(context, item.appId);
        SplashAD ad = new SplashAD(context, item.codeId, new SplashADListener() {
            @Override
            public void onADReceive() {
                gdtLoaded = true;
                onLoaded(item);
            }

            @Override
            public void onNoAD(AdError error) {
                onLoadError(item, "gdt=" + error.getErrorCode() + "&&" + error.getErrorMsg());
            }

            @Override
            public void onADExposure() {
                // Each loaded flag means loaded and not yet shown, so exposure clears it.
                gdtLoaded = false;
                exposed(item);
            }

            @Override
            public void onADClicked() {
                clicked(item);
            }

            @Override
            public void onADDismissed() {
                events.onAdDismissed();
            }
        });
        if (item.itemType == AdConfig.AdItemType.FIRSTAD.value) {
            gdtFirstAd = ad;
        } else {
            gdtSubAd = ad;
        }
        ad.loadAD();
    }

    /**
     * A non-numeric codeId throws.
     */
    private void loadKsAd(final AdConfig item) {
        // A non-numeric codeId makes Long.parseLong throw NumberFormatException, which load()
        // turns into error 1010.
        KsAdSDK.init(context, new SdkConfig.Builder().appId(item.appId).build());
        KsScene scene = new KsScene.Builder(Long.parseLong(item.codeId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {
                onLoadError(item, "ks=" + code + "&&" + msg);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd ad) {
                fallbackAd = ad;
                ksLoaded = true;
                onLoaded(item);
            }
        });
    }

    /**
     * Puts the KS ad into containerView.
     */
    public void showKsAd(final AdConfig item, Activity activity) {
        // Precondition: the KS item loaded (fallbackAd set) and containerView exists, which means
        // the network path, not the template path.
        View view = fallbackAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
            @Override
            public void onAdShowStart() {
                ksLoaded = false;
                exposed(item);
            }

            @Override
            public void onAdClicked() {
                clicked(item);
            }

            @Override
            public void onAdShowEnd() {
                events.onAdDismissed();
            }
        });
        containerView.addView(view);
    }

    /**
     * The new API's ads show in the container, the old API's over the activity.
     */
    private void loadBaiduAd(final AdConfig item) {
        // true for FIRSTAD items: they land in the First fields and every other item in the Sub
        // fields.
        boolean backup = item.itemType == AdConfig.AdItemType.FIRSTAD.value;
        // The check runs on every Baidu load; both branches report the same way and differ only in
        // the SDK classes used.
        if (supportsContainerShow()) {
            new BDAdConfig.Builder().setAppsid(item.appId).build(context).init();
            SplashAd ad = new SplashAd(context, item.codeId, new com.baidu.mobads.sdk.api.SplashAdListener() {
                @Override
                public void onADLoaded() {
                    bdLoaded = true;
                    onLoaded(item);
                }

                @Override
                public void onAdFailed(String message) {
                    onLoadError(item, "bd fail=" + message);
                }

                @Override
                public void onAdPresent() {
                    bdLoaded = false;
                    exposed(item);
                }

                @Override
                public void onAdClick() {
                    clicked(item);
                }

                @Override
                public void onAdDismissed() {
                    events.onAdDismissed();
                }
            });
            if (backup) {
                baiduFirstContainerAd = ad;
            } else {
                baiduSubContainerAd = ad;
            }
            ad.load();
        } else {
            AdView.setAppSid(context, item.appId);
            com.baidu.mobads.SplashAd ad = new com.baidu.mobads.SplashAd(context, item.codeId, new com.baidu.mobads.SplashAdListener() {
                @Override
                public void onAdReady() {
                    bdLoaded = true;
                    onLoaded(item);
                }

                @Override
                public void onAdFailed(String message) {
                    onLoadError(item, "bd fail=" + message);
                }

                @Override
                public void onAdPresent() {
                    bdLoaded = false;
                    exposed(item);
                }

                @Override
                public void onAdClick() {
                    clicked(item);
                }

                @Override
                public void onAdDismissed() {
                    events.onAdDismissed();
                }
            });
            if (backup) {
                baiduFirstAd = ad;
            } else {
                baiduSubAd = ad;
            }
            ad.load();
        }
    }

    /**
     * Whether Baidu's new API, which shows a splash in a container, is on the class path.
     */
    public static boolean supportsContainerShow() {
        // Catching Throwable makes a missing class, or one that fails to link, mean false rather
        // than a crash.
        try {
            Class.forName("com.baidu.mobads.sdk.api.SplashAd");
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * A single hadsAd field serves both qa_hads and qa_oppo, so it holds the HadsAdLoader created
     * last.
     */
    private void loadHadsAd(final AdConfig item) {
        // Selects which of the two loaded flags this load sets and clears.
        final boolean oppo = item.dspType.equals("qa_oppo");
        hadsAd = new HadsAdLoader(context, item, new HadsAdListener() {
            @Override
            public void onAdLoaded() {
                if (oppo) {
                    oppoLoaded = true;
                } else {
                    hadsLoaded = true;
                }
                onLoaded(item);
            }

            @Override
            public void onAdFailed(String errorMessage) {
                onLoadError(item, errorMessage);
            }

            @Override
            public void onAdShow() {
                if (oppo) {
                    oppoLoaded = false;
                } else {
                    hadsLoaded = false;
                }
                exposed(item);
            }

            @Override
            public void onAdClicked() {
                clicked(item);
            }

            @Override
            public void onAdClosed() {
                events.onAdDismissed();
            }
        });
        hadsAd.load();
    }

    /**
     * A qa_oppo item goes the house-ad path: hadsAd, whose events were bound to its item on load.
     */
    public void showOppoAd(AdConfig item) {
        // Precondition: a qa_hads or qa_oppo load has created hadsAd; the item argument is not
        // needed because the events were bound at load.
        hadsAd.show();
    }

    private void loadTtAd(final AdConfig item) {
        // ttInitialized is static, so after one successful init no delegate in the process
        // initialises the TT SDK again, while a failure leaves it false and the next load retries.
        if (!ttInitialized) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(item.appId).build(), new TTAdSdk.InitCallback() {
                @Override
                public void success() {
                    ttInitialized = true;
                }

                @Override
                public void fail(int code, String msg) {
                    ttInitialized = false;
                }
            });
        }
        AdSlot slot = new AdSlot.Builder().setCodeId(item.codeId).build();
        TTAdSdk.getAdManager().createAdNative(context).loadSplashAd(slot, new TTAdNative.SplashAdListener() {
            @Override
            public void onError(int code, String message) {
                onLoadError(item, "tt=" + code + " errorMsg:" + message);
            }

            @Override
            public void onSplashAdLoad(TTSplashAd ad) {
                nativeAd = ad;
                ttLoaded = true;
                onLoaded(item);
            }
        });
    }

    /**
     * Puts the TT ad into containerView.
     */
    public void showTtAd(final AdConfig item) {
        // The interaction listener is set before the view is added, so the show event is heard;
        // onAdSkip is the TT ad's dismissal.
        nativeAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
            @Override
            public void onAdShow(View view, int type) {
                ttLoaded = false;
                exposed(item);
            }

            @Override
            public void onAdClicked(View view, int type) {
                clicked(item);
            }

            @Override
            public void onAdSkip() {
                events.onAdDismissed();
            }
        });
        containerView.addView(nativeAd.getSplashView());
    }

    /**
     * Reports an error to the item's errorUrl (with its adId), AES-encrypted in the data
     * parameter; nothing without both.
     */
    public void reportError(AdConfig item, String errorCode, String errorMsg) {
        // Without an item, an errorUrl or an adId nothing is sent, since the report could not be
        // addressed or attributed.
        if (item == null || TextUtils.isEmpty(item.errorUrl) || TextUtils.isEmpty(item.adId)) {
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("adId", item.adId);
            json.put("dspType", item.dspType);
            json.put("errorCode", errorCode);
            json.put("errorMsg", errorMsg);
            List<String> url = new ArrayList<>();
            // The encrypted JSON is URL-encoded as UTF-8 so it travels as one query value. Any
            // failure while building, encrypting or encoding drops the report silently.
            url.add(item.errorUrl + "?data=" + URLEncoder.encode(EncryptUtil.encrypt(json.toString(), EncryptKey.REPORT_KEY), "UTF-8"));
            reportUrls(url);
        } catch (Exception e) {
        }
    }

    /**
     * urls must not be null: the loop would throw NullPointerException. Each URL is sent with no
     * callback.
     */
    private static void reportUrls(List<String> urls) {
        for (String url : urls) {
            HttpSender.send(url, 261, new ReportRequest(), null);
        }
    }
}
