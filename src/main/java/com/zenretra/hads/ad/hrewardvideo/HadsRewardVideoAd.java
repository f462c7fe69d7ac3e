package com.zenretra.hads.ad.hrewardvideo;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.hads.model.AdData;
import com.zenretra.sdk.model.AdConfig;

/**
 * A house ad played as a rewarded video. load() fetches the ad from the item's adUrl through
 * AdLoader; show() plays its video full screen: onVideoState(0) as it starts, onVideoComplete at
 * its end, onVideoError on a playback error, onAdClick on a tap, onAdClose from the "关闭" control. The caller reports the
 * item's URLs. Every event comes on the main looper.
 */
public class HadsRewardVideoAd {
    private final Context context;
    private final AdConfig adConfig;
    private final HadsRewardVideoListener listener;
    private AdData adData;
    private Dialog dialog;

    public HadsRewardVideoAd(Context context, AdConfig adConfig, HadsRewardVideoListener listener) {
        this.context = context;
        this.adConfig = adConfig;
        this.listener = listener;
    }

    public void load() {
        adData = null;
        dialog = null;
        // The caller reports the item's URLs, so the loader gets only the ad's address.
        AdConfig fetchItem = new AdConfig();
        fetchItem.adUrl = adConfig == null ? null : adConfig.adUrl;
        new AdLoader(context, null, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData data) {
                if (TextUtils.isEmpty(data.videoUrl)) {
                    listener.onAdFailed("ad has no video");
                    return;
                }
                adData = data;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                listener.onAdFailed(errorMessage);
            }
        }).load(fetchItem);
    }

    /**
     * True once loaded and until shown.
     */
    public boolean isReady() {
        return adData != null && dialog == null;
    }

    public void show() {
        if (!isReady()) {
            return;
        }
        final Dialog shown = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog = shown;
        shown.setCancelable(false);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        });
        final VideoView videoView = new VideoView(context);
        root.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        TextView close = new TextView(context);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.stopPlayback();
                shown.dismiss();
                listener.onAdClose();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        videoView.setOnCompletionListener(mp -> listener.onVideoComplete());
        videoView.setOnErrorListener((mp, what, extra) -> {
            listener.onVideoError("video error " + what);
            return true;
        });
        shown.setContentView(root);
        shown.show();
        videoView.setVideoURI(Uri.parse(adData.videoUrl));
        videoView.start();
        listener.onVideoState(0);
    }
}
