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

    public SplashContainerView(Context context) {
        super(context);
    }

    public void setAdInfo(AdConfig adInfo) {
        this.adInfo = adInfo;
    }
}
