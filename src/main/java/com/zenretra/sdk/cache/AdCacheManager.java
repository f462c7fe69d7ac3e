/*
 * Stores the whole ad config as one JSON string in a private SharedPreferences file, and on each
 * read rebuilds it into a map of AdConfig2 wrappers around parsed AdConfig items. saveConfig
 * replaces the stored text. getConfigs parses it with parseItem, which reads each field with a
 * default and recurses into backupAds, and with parseUrls, which turns each URL array into a list.
 */
package com.zenretra.sdk.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Keeps the config JSON in SharedPreferences and parses it into items keyed
 * placementId + suffix.
 */
public final class AdCacheManager {
    private static final String PREFS = "qa_ad_sdk";
    private static final String KEY_CONFIG = "config";

    private AdCacheManager() {
    }

    public static void saveConfig(Context context, String json) {
        // apply() writes to disk in the background, but a getConfigs call right after already sees
        // the new text through the preferences' in-memory copy.
        prefs(context).edit().putString(KEY_CONFIG, json).apply();
    }

    /**
     * The cached config's items; empty when nothing is cached or the JSON does not parse.
     */
    public static HashMap<String, AdConfig2> getConfigs(Context context) {
        // A new map is built on each call, so changing it does not touch the cache.
        HashMap<String, AdConfig2> configs = new HashMap<>();
        String json = prefs(context).getString(KEY_CONFIG, null);
        if (json == null) {
            return configs;
        }
        try {
            JSONObject root = new JSONObject(json);
            Iterator<String> keys = root.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // A value that is not a JSON object makes getJSONObject throw.
                configs.put(key, new AdConfig2(parseItem(root.getJSONObject(key))));
            }
        } catch (JSONException e) {
            // One bad entry empties the whole result: {"a":{},"b":5} gives an empty map, not one
            // holding just "a".
            configs.clear();
        }
        return configs;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Absent fields take optString's "" and optInt's 0, so an empty object parses without error.
     */
    private static AdConfig parseItem(JSONObject json) throws JSONException {
        AdConfig item = new AdConfig();
        item.dspType = json.optString("dspType");
        item.appId = json.optString("appId");
        item.codeId = json.optString("codeId");
        item.itemType = json.optInt("itemType");
        item.adUrl = json.optString("adUrl");
        item.nativeTemplateUrl = json.optString("nativeTemplateUrl");
        item.errorUrl = json.optString("errorUrl");
        item.eventUrl = json.optString("eventUrl");
        item.width = json.optInt("width");
        item.height = json.optInt("height");
        item.closeCountdown = json.optInt("closeCountdown");
        item.interactionStyle = json.optInt("interactionStyle");
        item.downloadConfirm = json.optInt("downloadConfirm");
        item.adId = json.optString("adId");
        item.requestUrls = parseUrls(json, "requestUrls");
        item.responseUrls = parseUrls(json, "responseUrls");
        item.fillUrls = parseUrls(json, "fillUrls");
        item.exposeUrls = parseUrls(json, "exposeUrls");
        item.clickUrls = parseUrls(json, "clickUrls");
        item.completeUrls = parseUrls(json, "completeUrls");
        item.pickUrls = parseUrls(json, "pickUrls");
        JSONArray backups = json.optJSONArray("backupAds");
        if (backups != null) {
            for (int i = 0; i < backups.length(); i++) {
                // Backup items are parsed the same way at any depth; a non-object entry throws up
                // to getConfigs.
                item.backupAds.add(parseItem(backups.getJSONObject(i)));
            }
        }
        return item;
    }

    private static ArrayList<String> parseUrls(JSONObject json, String name) throws JSONException {
        ArrayList<String> urls = new ArrayList<>();
        // A missing or non-array value gives an empty list rather than null.
        JSONArray array = json.optJSONArray(name);
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        }
        return urls;
    }
}
