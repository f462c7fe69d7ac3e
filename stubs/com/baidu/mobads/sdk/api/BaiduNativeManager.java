// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import com.baidu.mobads.standin.Placeholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed loader. loadFeedAd answers on the main looper: onNativeLoad with a list of exactly one
 * XAdNativeResponse, or onNativeFail(ERROR_EMPTY_ID, message) when the ad place id is empty.
 */
public class BaiduNativeManager {
    /** Error code given for an empty ad place id. */
    public static final int ERROR_EMPTY_ID = 1001;

    private final Context context;
    private final String adPlaceId;

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.context = context;
        this.adPlaceId = adPlaceId;
    }

    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(adPlaceId)) {
                    listener.onNativeFail(ERROR_EMPTY_ID, "empty ad place id");
                    return;
                }
                List<NativeResponse> list = new ArrayList<>();
                list.add(new XAdNativeResponse(adPlaceId));
                listener.onNativeLoad(list);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String message);

        void onNoAd(int code, String message);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }
}
