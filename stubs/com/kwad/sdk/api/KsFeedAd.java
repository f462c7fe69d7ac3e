// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;

/**
 * A feed ad. getFeedView gives a solid-colour placeholder ("KS ad"): attaching it to a window calls
 * onAdShow (once per ad), a tap on it onAdClicked, a tap on its "X" control removes it from its
 * parent and calls onDislikeClicked. A null context gives a null view.
 */
public final class KsFeedAd {
    private final int heightPx;
    private AdInteractionListener listener;
    private KsAdVideoPlayConfig videoPlayConfig;
    private boolean shown;

    KsFeedAd(int heightPx) {
        this.heightPx = heightPx;
    }

    public void setVideoPlayConfig(KsAdVideoPlayConfig config) {
        this.videoPlayConfig = config;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getFeedView(Context context) {
        if (context == null) {
            return null;
        }
        int height = heightPx > 0 ? heightPx : Placeholder.dp(context, 180);
        final View[] holder = new View[1];
        View view = Placeholder.create(context, "KS ad", height,
                new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onAdClicked();
                        }
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Placeholder.remove(holder[0]);
                        if (listener != null) {
                            listener.onDislikeClicked();
                        }
                    }
                });
        holder[0] = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    if (listener != null) {
                        listener.onAdShow();
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }
}
