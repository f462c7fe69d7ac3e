// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A splash ad: its view is a solid-colour placeholder ("TT splash") with a "关闭" control. The
 * view attached to a window gives onAdShow once; a tap on it gives onAdClicked; a tap on "关闭"
 * removes it and gives onAdSkip. destroyAd() removes it without a callback.
 */
public final class TTSplashAd {
    public interface AdInteractionListener {
        void onAdShow(View view, int type);

        void onAdClicked(View view, int type);

        void onAdSkip();
    }

    private final Context context;
    private AdInteractionListener listener;
    private View view;
    private boolean exposed;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The placeholder view, made on first use, filling its parent. */
    public View getSplashView() {
        if (view == null) {
            view = StandIn.placeholder(context, "TT splash", 0xFF6D4C41,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdClicked(view, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            StandIn.detach(view);
                            if (listener != null) {
                                listener.onAdSkip();
                            }
                        }
                    });
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!exposed && listener != null) {
                        exposed = true;
                        listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    public void destroyAd() {
        listener = null;
        StandIn.detach(view);
    }
}
