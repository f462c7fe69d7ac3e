/*
 * Extends QaNativeAdBaseView with a house ad that the constructor starts fetching at once. When
 * AdLoader answers, render() builds the image, title and close views and binds them back to the
 * loader, which then reports exposure, clicks and errors. All events reach the caller through one
 * NativeAdCallback, so onError can come both from a failed load and from a later error of a loaded
 * ad.
 */
package com.zenretra.hads.ad.nativead;

import android.content.Context;
import android.graphics.Color;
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
import com.zenretra.hads.model.AdData;
import com.zenretra.sdk.model.AdConfig;

import java.util.Collections;

/**
 * The house ad a feed shows: loads its item's ad through AdLoader from the constructor, then
 * shows the ad's image (a video ad plays there instead) under its title, with a close control.
 * Exposure counts once it is attached to a window; a tap on it is a click. width and height are
 * in px; 0 or less fills the parent's width and wraps the height.
 */
public final class NativeAdView extends QaNativeAdBaseView {
    private final NativeAdCallback callback;
    private final AdLoader adLoader;

    public NativeAdView(Context context, int adStyle, AdConfig adItem, int width, int height, NativeAdCallback callback) {
        super(context);
        this.callback = callback;
        setLayoutParams(new ViewGroup.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT));
        setBackgroundColor(0xFFECEFF1);
        // render runs before onLoaded, so the ad's views already exist when the callback hears of
        // the load.
        adLoader = new AdLoader(context, adItem.codeId, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData adData) {
                render(adData);
                NativeAdView.this.callback.onLoaded();
            }

            @Override
            public void onAdFailed(String errorMessage) {
                NativeAdView.this.callback.onError(errorMessage);
            }
        });
        adLoader.interactionListener = new AdInteractionListener() {
            @Override
            public void onAdExposed() {
                NativeAdView.this.callback.onExposed();
            }

            @Override
            public void onAdError(String errorMessage) {
                // Errors after loading also go to onError, so it may follow onLoaded.
                NativeAdView.this.callback.onError(errorMessage);
            }

            @Override
            public void onAdClicked() {
                NativeAdView.this.callback.onClicked();
            }

            @Override
            public void onAdStateChanged(boolean isAppAd, int status, int progress) {
            }
        };
        // The feed reports the item's URLs itself, so the loader gets only the ad's address.
        AdConfig fetchItem = new AdConfig();
        fetchItem.adUrl = adItem.adUrl;
        adLoader.load(fetchItem);
    }

    /**
     * Children are added image first, then title, then close, so the later ones draw over the
     * image.
     */
    private void render(AdData adData) {
        Context context = getContext();
        FrameLayout media = new FrameLayout(context);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        media.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(media, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // An empty imageUrl falls back to backupImageUrl; when both are empty no download starts
        // and the image stays blank.
        String imageUrl = adData.imageUrl.isEmpty() ? adData.backupImageUrl : adData.imageUrl;
        if (!imageUrl.isEmpty()) {
            ImageLoader.getInstance().displayImage(imageUrl, image);
        }

        TextView title = new TextView(context);
        title.setText(adData.title);
        title.setTextColor(Color.WHITE);
        title.setBackgroundColor(0x99000000);
        // Padding is in px, not dp.
        title.setPadding(16, 8, 16, 8);
        addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.qa_amp_close);
        close.setContentDescription("关闭");
        close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only informs the callback; the view stays attached and loaded until the caller
                // removes or destroys it.
                callback.onClosed();
            }
        });
        // 24dp in px: at density 2.0 the close control is 48 px square.
        int size = Math.round(24 * context.getResources().getDisplayMetrics().density);
        addView(close, new LayoutParams(size, size, Gravity.TOP | Gravity.END));

        // The media frame goes to the loader as its video container, and the whole view goes as
        // the click area.
        adLoader.bindView(this, media, Collections.<View>singletonList(this), null);
    }

    /**
     * Stops the loader only; the rendered views stay in this view.
     */
    public void destroy() {
        adLoader.destroy();
    }
}
