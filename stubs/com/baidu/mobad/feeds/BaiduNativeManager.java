// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobad.feeds;

import android.content.Context;

import com.baidu.mobads.standin.Placeholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Old API feed loader. loadFeedAd answers on the main looper: onNativeLoad with a list of exactly
 * one XAdNativeResponse, or onLoadFail(ERROR_EMPTY_ID, message) when the ad place id is empty.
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

    public void loadFeedAd(RequestParameters parameters, final NativeLoadListener listener) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(adPlaceId)) {
                    listener.onLoadFail(ERROR_EMPTY_ID, "empty ad place id");
                    return;
                }
                List<NativeResponse> list = new ArrayList<>();
                list.add(new XAdNativeResponse(adPlaceId));
                listener.onNativeLoad(list);
            }
        });
    }

    /** The project builds this as a dynamic proxy and dispatches on these two names. */
    public interface NativeLoadListener {
        void onNativeLoad(List<NativeResponse> list);

        void onLoadFail(int code, String message);
    }
}
