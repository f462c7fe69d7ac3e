package com.zenretra.hads.ad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.ad.format.loader.AdInteractionListener;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.hads.model.AdData;
import com.zenretra.sdk.model.AdConfig;

import java.util.Collections;

/**
 * A house ad shown full screen over the activity its Context is, with a close control. It is
 * fetched, bound and played through AdLoader; the item's URLs are left to the caller, which hears
 * each step from the listener. Nothing is heard after destroy().
 */
public class HadsAdLoader {
    // True once loaded, until shown or destroyed
    public boolean ready;

    private final Context context;
    private final AdConfig adConfig;
    private final HadsAdListener listener;
    private final AdLoader adLoader;
    private AdData adData;
    private View overlay;

    public HadsAdLoader(Context context, AdConfig adConfig, final HadsAdListener listener) {
        this.context = context;
        this.adConfig = adConfig;
        this.listener = listener;
        adLoader = new AdLoader(context, adConfig.codeId, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData data) {
                adData = data;
                ready = true;
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                listener.onAdFailed(errorMessage);
            }
        });
        adLoader.interactionListener = new AdInteractionListener() {
            @Override
            public void onAdExposed() {
                listener.onAdShow();
            }

            // A video that fails to play leaves the shown ad up.
            @Override
            public void onAdError(String errorMessage) {
            }

            @Override
            public void onAdClicked() {
                listener.onAdClicked();
            }

            @Override
            public void onAdStateChanged(boolean isAppAd, int status, int progress) {
            }
        };
    }

    public void load() {
        // The fetch gets the ad's address alone, so only the caller reports the item's URLs.
        AdConfig fetch = new AdConfig();
        fetch.adUrl = adConfig.adUrl;
        adLoader.load(fetch);
    }

    /**
     * Does nothing unless ready. A Context that is no Activity throws ClassCastException.
     */
    public void show() {
        if (!ready) {
            return;
        }
        Activity activity = (Activity) context;
        ready = false;
        View adView = View.inflate(activity, R.layout.qa_amp_pop_ad, null);
        FrameLayout videoContainer = adView.findViewById(R.id.fl_pop_ad_video_container);
        ImageView posterImage = adView.findViewById(R.id.iv_pop_ad_poster);
        ((TextView) adView.findViewById(R.id.tv_pop_ad_title)).setText(adData.title);
        ((TextView) adView.findViewById(R.id.tv_pop_ad_desc)).setText(adData.content);
        adView.findViewById(R.id.ll_pop_close).setVisibility(View.GONE);
        adView.findViewById(R.id.iv_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (overlay != null) {
                    destroy();
                    listener.onAdClosed();
                }
            }
        });
        // creativeType 1 plays the video (bindView starts it), anything else shows the image
        View creative;
        if (adData.creativeType == 1) {
            posterImage.setVisibility(View.GONE);
            creative = videoContainer;
        } else {
            videoContainer.setVisibility(View.GONE);
            creative = posterImage;
            String imageUrl = TextUtils.isEmpty(adData.imageUrl) && !adData.imageList.isEmpty()
                    ? adData.imageList.get(0) : adData.imageUrl;
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader.getInstance().displayImage(imageUrl, posterImage);
            }
        }
        // 16:9 across the layout's width (its 24dp margins aside)
        int margins = Math.round(48 * activity.getResources().getDisplayMetrics().density);
        AdViewUtils.resizeByWidth(creative, AdViewUtils.getScreenWidth(activity) - margins);

        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0x99000000);
        // Taps beside the ad stay off the activity beneath
        root.setClickable(true);
        root.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        overlay = root;
        ((ViewGroup) activity.getWindow().getDecorView()).addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        adLoader.bindView((QaNativeAdBaseView) adView, videoContainer,
                Collections.singletonList(adView.findViewById(R.id.ll_pop_ad_content)), null);
    }

    /**
     * Takes the shown ad down without a callback and stops the loader.
     */
    public void destroy() {
        ready = false;
        adLoader.destroy();
        if (overlay != null && overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        overlay = null;
    }
}
