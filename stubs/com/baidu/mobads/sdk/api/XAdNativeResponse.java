// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.sdk.api;

import android.view.View;

import com.baidu.mobads.standin.Placeholder;

/** The one feed ad a load answers with. */
public class XAdNativeResponse implements NativeResponse {
    private final String adPlaceId;
    private AdInteractionListener listener;
    private boolean exposed;

    XAdNativeResponse(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /** The word its placeholder shows. */
    public String getTitle() {
        return Placeholder.WORD;
    }

    @Override
    public void handleClick(View view) {
        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void registerViewForInteraction(final View view, AdInteractionListener listener) {
        this.listener = listener;
        if (!view.hasOnClickListeners()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClick(v);
                }
            });
        }
        Placeholder.onFirstAttach(view, new Runnable() {
            @Override
            public void run() {
                if (!exposed && XAdNativeResponse.this.listener != null) {
                    exposed = true;
                    XAdNativeResponse.this.listener.onADExposed();
                }
            }
        });
    }
}
