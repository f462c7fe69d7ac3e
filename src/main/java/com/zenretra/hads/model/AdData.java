/*
 * Holds one house ad's texts, image and video addresses, app package and creative type, filled
 * from the server's JSON by parse().
 */
package com.zenretra.hads.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A house ad as the server answers it. creativeType 1 is a video, 2 a single image; an ad with a
 * packageName is an app ad.
 */
public class AdData {
    /**
     * Each field starts as "" or an empty list, so reads need no null check even on an AdData
     * built without parse().
     */
    public String title = "";
    public String content = "";
    public String imageUrl = "";
    public String backupImageUrl = "";
    public List<String> imageList = new ArrayList<>();
    public String videoUrl = "";
    public String packageName = "";
    public int creativeType;

    /**
     * Missing keys leave "" or 0, and a missing imageList leaves the list empty; text that is not
     * a JSON object throws JSONException.
     */
    public static AdData parse(String json) throws org.json.JSONException {
        JSONObject object = new JSONObject(json);
        AdData data = new AdData();
        data.title = object.optString("title");
        data.content = object.optString("content");
        data.imageUrl = object.optString("imageUrl");
        data.backupImageUrl = object.optString("backupImageUrl");
        data.videoUrl = object.optString("videoUrl");
        data.packageName = object.optString("packageName");
        data.creativeType = object.optInt("creativeType");
        JSONArray images = object.optJSONArray("imageList");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                data.imageList.add(images.getString(i));
            }
        }
        return data;
    }
}
