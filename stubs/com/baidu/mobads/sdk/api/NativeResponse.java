// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.view.View;

/** A loaded feed ad (the stand-in's are all XAdNativeResponse). */
public interface NativeResponse {
    /** Calls the registered listener's onAdClick. */
    void handleClick(View view);

    /**
     * Calls listener.onADExposed once the view is attached to a window (at once if it already
     * is); a tap on the view calls onAdClick when the view has no click listener of its own.
     */
    void registerViewForInteraction(View view, AdInteractionListener listener);

    interface AdInteractionListener {
        void onADExposed();

        void onADExposureFailed(int reason);

        void onADStatusChanged();

        void onAdClick();

        void onAdUnionClick();
    }
}
