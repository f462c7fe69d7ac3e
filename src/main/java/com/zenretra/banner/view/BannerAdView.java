/*
 * Banner view that requests an ad for its placement as soon as it is constructed. When an ad
 * arrives with an image URL, it inflates a banner layout, fills it and adds it at full screen
 * width. Both constructors call init, which removes spaces from placementId and starts an
 * AdLoader. The loader's load callback and interaction listener forward results to the
 * BannerListener as onAdReady, onAdClick, onAdClose and prefixed onAdError strings. Download-state
 * updates rewrite the button text captured in showBanner. destroy drops the listener, destroys the
 * loader, clears the context reference and removes the children.
 */
package com.zenretra.banner.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.ad.format.loader.AdInteractionListener;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.hads.model.AdData;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class BannerAdView extends FrameLayout {
    /**
     * destroy sets this to null. Every callback path checks for null first, so after that the view
     * stays silent.
     */
    BannerListener listener;
    private AdLoader adLoader;
    /**
     * False unless the four-argument constructor passes true. It decides in showBanner whether the
     * close icon is visible.
     */
    private boolean closeVisible;
    /**
     * Every use goes through get(), which returns null once destroy has cleared the reference.
     */
    private WeakReference<Context> contextRef;
    private String placementId;
    /**
     * Read only when showBanner builds the layout, so setLogoVisible has an effect only if it is
     * called before the ad has been shown.
     */
    private boolean logoVisible = false;
    /**
     * Stays null until showBanner inflates the layout, so download-state updates that arrive
     * earlier are ignored.
     */
    private TextView buttonText;

    /**
     * placementId must be non-null. init calls replace on it outside its try, so a null makes the
     * constructor throw.
     */
    public BannerAdView(Context context, String placementId, BannerListener listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
        init(context);
    }

    public BannerAdView(Context context, String placementId, boolean closeVisible, BannerListener listener) {
        super(context);
        this.placementId = placementId;
        this.listener = listener;
        this.closeVisible = closeVisible;
        init(context);
    }

    public final void setLogoVisible(boolean logoVisible) {
        this.logoVisible = logoVisible;
    }

    private void init(Context context) {
        this.contextRef = new WeakReference<>(context);
        setAnimationCacheEnabled(true);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setClickable(true);
        // Removes every space, so "12 34" becomes "1234".
        this.placementId = this.placementId.replace(" ", "");
        try {
            loadAd();
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onAdError("Request error 10000");
            }
        }
    }

    private void loadAd() {
        this.adLoader = new AdLoader(this.contextRef.get(), this.placementId, new AdLoadListener() {
            @Override
            public final void onAdLoaded(AdData adData) {
                try {
                    // Requires a non-null adData with at least one non-empty image URL. An ad that
                    // has only a title and content is rejected as 10002.
                    if (adData != null && (!adData.backupImageUrl.isEmpty() || !adData.imageUrl.isEmpty())) {
                        showBanner(BannerAdView.this, adData);
                        return;
                    }
                    if (BannerAdView.this.listener != null) {
                        BannerAdView.this.listener.onAdError("Request error 10002");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onAdFailed(String message) {
                if (BannerAdView.this.listener != null) {
                    // String.valueOf turns a null message into "null", so concat never receives
                    // null.
                    BannerAdView.this.listener.onAdError("bannerrenewalview2 ".concat(String.valueOf(message)));
                }
            }
        });
        // refreshEnabled is static on AdLoader, so switching it off here applies to every
        // AdLoader, not only this banner's.
        AdLoader.refreshEnabled = false;
        this.adLoader.interactionListener = new AdInteractionListener() {
            @Override
            public final void onAdClicked() {
                if (BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onAdClick();
                }
            }

            @Override
            public final void onAdError(String message) {
                if (BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onAdError("Request error ".concat(String.valueOf(message)));
                }
            }

            @Override
            public final void onAdClosed() {
                if (BannerAdView.this.listener != null) {
                    BannerAdView.this.listener.onAdClose();
                }
            }

            @Override
            public final void onAdStateChanged(boolean isAppAd, int status, int progress) {
                if (BannerAdView.this.buttonText != null) {
                    updateButtonText(BannerAdView.this.buttonText, isAppAd, status, progress);
                }
            }
        };
        // load is called only after interactionListener is assigned, so events from the loader
        // find the listener already in place.
        this.adLoader.load();
    }

    /**
     * Each step checks for null, and the catch keeps destroy from throwing into the caller.
     */
    public final void destroy() {
        try {
            if (this.listener != null) {
                this.listener = null;
            }
            if (this.adLoader != null) {
                this.adLoader.destroy();
            }
            if (this.contextRef != null) {
                this.contextRef.clear();
            }
            if (getChildCount() > 0) {
                removeAllViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Height is the display width divided by 6.4. For example, a 1080-pixel-wide display gives
     * 1080 x 169, because 168.75 rounds up. The method returns null when the context is not an
     * Activity or is null, and showBanner reports that case as 10007.
     */
    private static FrameLayout.LayoutParams createFullWidthParams(Context context) {
        try {
            Point point = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
            return new FrameLayout.LayoutParams(point.x, Math.round(point.x / 6.4f));
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Builds a square with sides of width/6.4, for example 169 x 169 at 1080 pixels wide. If the
     * context is not an Activity, it falls back to 150 x 150.
     */
    private static RelativeLayout.LayoutParams createLogoParams(Context context) {
        try {
            Point point = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(point);
            return new RelativeLayout.LayoutParams(Math.round(point.x / 6.4f), Math.round(point.x / 6.4f));
        } catch (Throwable e) {
            return new RelativeLayout.LayoutParams(150, 150);
        }
    }

    /**
     * Runs from onAdLoaded. Any throwable here is swallowed, so a failure while building the
     * layout produces neither onAdReady nor onAdError.
     */
    private static void showBanner(final BannerAdView bannerAdView, AdData adData) {
        try {
            // Inflated with no parent, so the root's own layout params are not applied. It is
            // added later with the params from createFullWidthParams.
            View view = LayoutInflater.from(bannerAdView.contextRef.get()).inflate(R.layout.qa_amp_banner_renewal_view, null, false);
            ImageView closeView = view.findViewById(R.id.close_iv);
            ImageView imageView = view.findViewById(R.id.banner_renewal_iv);
            ImageView logoView = view.findViewById(R.id.banner_ad_logo);
            RelativeLayout clickLayout = view.findViewById(R.id.banner_renewal_rl);
            TextView titleView = view.findViewById(R.id.banner_renewal_title);
            TextView contentView = view.findViewById(R.id.banner_renewal_content);
            QaNativeAdBaseView adView = view.findViewById(R.id.banner_renewal_container);
            bannerAdView.buttonText = view.findViewById(R.id.amp_banner_button);
            titleView.setText(adData.title.isEmpty() ? "" : adData.title);
            contentView.setText(!adData.content.isEmpty() ? adData.content : "");
            // The ad image gets the square params from createLogoParams, not the logo view.
            imageView.setLayoutParams(createLogoParams(bannerAdView.contextRef.get()));
            if (bannerAdView.closeVisible) {
                closeView.setVisibility(View.VISIBLE);
            } else {
                closeView.setVisibility(View.GONE);
            }
            if (bannerAdView.logoVisible) {
                logoView.setVisibility(View.VISIBLE);
            } else {
                logoView.setVisibility(View.GONE);
            }
            // Image-loading errors are ignored, so the banner is still attached and reported ready
            // without a picture.
            try {
                ImageLoader.getInstance().displayImage(adData.imageUrl.isEmpty() ? adData.backupImageUrl : adData.imageUrl, imageView);
            } catch (Throwable ignored) {
            }
            List<View> clickViews = new ArrayList<>();
            clickViews.add(clickLayout);
            // clickLayout is the only view passed as clickable, and adView is the container that
            // bindView receives.
            bannerAdView.adLoader.bindView(adView, null, clickViews, null);
            // Tapping the close icon only notifies the listener. It neither removes the banner nor
            // destroys the loader.
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View clicked) {
                    if (bannerAdView.listener != null) {
                        bannerAdView.listener.onAdClose();
                    }
                }
            });
            // onAdReady fires only after the view has been added. A null result from
            // createFullWidthParams means nothing is added and 10007 is reported.
            FrameLayout.LayoutParams layoutParams = createFullWidthParams(bannerAdView.contextRef.get());
            if (layoutParams != null) {
                bannerAdView.addView(view, layoutParams);
                if (bannerAdView.listener != null) {
                    bannerAdView.listener.onAdReady();
                }
                return;
            }
            if (bannerAdView.listener != null) {
                bannerAdView.listener.onAdError("Request error 10007");
            }
        } catch (Throwable ignored) {
        }
    }

    // Maps the download state to the button label
    private static void updateButtonText(TextView textView, boolean isAppAd, int status, int progress) {
        // Statuses 0, 1, 2, 8 and 16 each get a fixed label, and status 4 shows the progress, so
        // progress 37 shows "37%". Any other status, and every non-app ad, falls through to the
        // default label at the end.
        if (isAppAd) {
            if (status == 0) {
                textView.setText("\u4e0b\u8f7d");
                return;
            }
            if (status == 1) {
                textView.setText("\u542f\u52a8");
                return;
            }
            if (status == 2) {
                textView.setText("\u66f4\u65b0");
                return;
            }
            if (status == 4) {
                textView.setText(progress + "%");
                return;
            }
            if (status == 8) {
                textView.setText("\u5b89\u88c5");
                return;
            }
            if (status == 16) {
                textView.setText("\u5931\u8d25");
                return;
            }
        }
        textView.setText("\u8be6\u60c5");
    }
}
