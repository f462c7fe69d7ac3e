package com.zenretra.ad.widget;

import android.content.Context;
import android.widget.FrameLayout;

import com.zenretra.sdk.model.AdConfig;

/**
 * The splash's outer view: holds the shown item and whether its exposure is still awaited.
 */
public class SplashContainerView extends FrameLayout {
    public AdConfig adInfo;
    // Cleared once the ad's exposure has been told
    public boolean waitingExposure = true;
    // The network whose ad it holds, and the ad's size in px (0: as the parent gives)
    public String dspType;
    private int adWidth;
    private int adHeight;

    public SplashContainerView(Context context) {
        super(context);
    }

    public void setAdInfo(AdConfig adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Sizes the container to width x height px within what its parent allows (a side of 0 keeps
     * the parent's measure) for the ad of dspType.
     */
    public void setSize(int width, int height, String dspType) {
        this.adWidth = width;
        this.adHeight = height;
        this.dspType = dspType;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(fit(adWidth, widthMeasureSpec), fit(adHeight, heightMeasureSpec));
    }

    private static int fit(int size, int measureSpec) {
        if (size <= 0) {
            return measureSpec;
        }
        if (MeasureSpec.getMode(measureSpec) != MeasureSpec.UNSPECIFIED) {
            size = Math.min(size, MeasureSpec.getSize(measureSpec));
        }
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
}
