package com.zenretra.ad.core;

import android.content.Context;

import com.zenretra.ad.splash.SplashAdListener;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.net.request.ReportRequest;
import com.zenretra.sdk.cache.AdCacheManager;
import com.zenretra.sdk.model.AdConfig2;

import java.util.HashMap;

/**
 * The SDK's start: fetches the config, keeps it and holds its items for every ad kind.
 */
public abstract class AdSdkConfig {
    public static boolean initialized = false;
    public static boolean ttInitialized = false;
    public static AdVisibilityCallback initCallback;
    public static HashMap<String, AdConfig2> adConfigMap;
    // The ad being prepared or shown; held here so it outlives its caller's frame
    public static AdSdkConfig sdkConfig;

    public static AdSdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Builds the ad's views and starts its load, called once its item is known.
     */
    public abstract void onAdPrepared();

    /**
     * GETs the config from configUrl, keeps it and parses it; initCallback hears the outcome.
     */
    public static void init(final Context context, String configUrl) {
        final Context appContext = context.getApplicationContext();
        HttpSender.send(configUrl, 0, new ReportRequest(), new ReportCallback() {
            @Override
            public void onSuccess(Object response) {
                AdCacheManager.saveConfig(appContext, String.valueOf(response));
                initConfig(appContext);
                initialized = true;
                if (initCallback != null) {
                    initCallback.onSuccess();
                }
            }

            @Override
            public void onFailure(Object error) {
                if (initCallback != null) {
                    initCallback.onFailure();
                }
            }
        });
    }

    /**
     * Reads the kept config into adConfigMap.
     */
    public static void initConfig(Context context) {
        if (context != null) {
            adConfigMap = AdCacheManager.getConfigs(context);
        }
    }

    /**
     * Makes config the current ad and prepares it for the item placementId + suffix; a missing
     * item is told to listener instead.
     */
    public static void prepareAd(AdSdkConfig config, String placementId, String suffix, SplashAdListener listener) {
        AdConfig2 entry = adConfigMap == null ? null : adConfigMap.get(placementId + suffix);
        if (entry == null || entry.config == null) {
            if (listener != null) {
                listener.onAdError("no ad config for " + placementId + suffix);
            }
            return;
        }
        sdkConfig = config;
        config.onAdPrepared();
    }
}
