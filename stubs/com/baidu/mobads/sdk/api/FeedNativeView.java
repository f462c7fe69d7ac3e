// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.standin.Placeholder;

/**
 * Draws a feed ad: setAdData fills it with the placeholder; a tap on this view goes to the ad's
 * handleClick (so to the registered listener's onAdClick).
 */
public class FeedNativeView extends FrameLayout {
    private static final int MIN_HEIGHT_PX = 200;

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(final XAdNativeResponse response) {
        removeAllViews();
        android.view.View box = Placeholder.box(getContext(), response.getTitle(), null, null);
        box.setMinimumHeight(MIN_HEIGHT_PX);
        addView(box,
                new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                response.handleClick(v);
            }
        });
    }
}
