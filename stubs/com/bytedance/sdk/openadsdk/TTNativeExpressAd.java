// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * An express ad: its view is a solid-colour placeholder with a word and a "关闭" control.
 * render() answers onRenderSuccess(view, w, h) on the main looper; the view attached to a window
 * (or showInteractionExpressAd) gives onAdShow once; a tap on it gives onAdClicked; a tap on
 * "关闭" removes it and gives the dislike callback's onSelected and, for an AdInteractionListener,
 * onAdDismiss; destroy() of a shown interstitial also gives onAdDismiss.
 */
public final class TTNativeExpressAd {
    /** The only interaction type the stand-in's ads have: opens a page (not a download ad). */
    static final int INTERACTION_TYPE_BROWSER = 2;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    /** Listener of an interstitial express ad: adds the dismiss callback. */
    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    private final Context context;
    private final AdSlot slot;
    private final boolean interstitial;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private TTAppDownloadListener downloadListener;
    private View view;
    private boolean exposed;
    private boolean overlaid;
    private boolean closed;
    private boolean destroyed;

    TTNativeExpressAd(Context context, AdSlot slot, boolean interstitial) {
        this.context = context;
        this.slot = slot;
        this.interstitial = interstitial;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE_BROWSER;
    }

    /** Takes an {@link ExpressAdInteractionListener} or an {@link AdInteractionListener}. */
    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /** Kept only: the stand-in's ads are not download ads. */
    public void setDownloadListener(TTAppDownloadListener listener) {
        this.downloadListener = listener;
    }

    /** Answers onRenderSuccess(view, acceptedWidthDp, acceptedHeightDp) on the main looper. */
    public void render() {
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                View v = getExpressAdView();
                if (listener != null) {
                    listener.onRenderSuccess(v, slot.getExpressViewAcceptedWidth(),
                            slot.getExpressViewAcceptedHeight());
                }
            }
        });
    }

    /** The placeholder view, made on first use. */
    private View getExpressAdView() {
        if (view == null) {
            view = StandIn.placeholder(context, interstitial ? "TT interstitial ad" : "TT ad",
                    interstitial ? 0xFF00897B : 0xFF3949AB,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdClicked(view, getInteractionType());
                            }
                        }
                    },
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            close(true);
                        }
                    });
            float h = slot.getExpressViewAcceptedHeight();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    h > 0 ? StandIn.dpToPx(context, h) : ViewGroup.LayoutParams.WRAP_CONTENT));
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    expose();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        return view;
    }

    /** Puts the placeholder over the activity's content and reports onAdShow. */
    public void showInteractionExpressAd(Activity activity) {
        if (destroyed || activity == null) {
            return;
        }
        closed = false;
        StandIn.overlay(activity, getExpressAdView());
        overlaid = true;
        expose();
    }

    /** Removes the view; a shown, not yet closed interstitial reports onAdDismiss. */
    public void destroy() {
        if (destroyed) {
            return;
        }
        destroyed = true;
        if (overlaid && !closed) {
            close(false);
        } else {
            StandIn.detach(view);
        }
    }

    private void expose() {
        if (exposed || listener == null) {
            return;
        }
        exposed = true;
        listener.onAdShow(view, getInteractionType());
    }

    private void close(boolean byUser) {
        if (closed) {
            return;
        }
        closed = true;
        overlaid = false;
        StandIn.detach(view);
        if (byUser && dislikeCallback != null) {
            dislikeCallback.onSelected(0, StandIn.CLOSE_WORD);
        }
        if (listener instanceof AdInteractionListener) {
            ((AdInteractionListener) listener).onAdDismiss();
        }
    }
}
