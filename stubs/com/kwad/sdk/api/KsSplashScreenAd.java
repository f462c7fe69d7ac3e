// Stand-in for the KS SDK (package com.kwad.sdk.api.*), an ad service that can't be had here: plain local behaviour, no network.
package com.kwad.sdk.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A splash ad. getView gives a solid-colour placeholder ("KS splash") filling its parent:
 * attaching it to a window calls onAdShowStart (once per ad), a tap on it onAdClicked, a tap on
 * its "X" control removes it from its parent and calls onAdShowEnd.
 */
public final class KsSplashScreenAd {
    private boolean shown;

    KsSplashScreenAd() {
    }

    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        final View[] holder = new View[1];
        View view = Placeholder.create(context, "KS splash", ViewGroup.LayoutParams.MATCH_PARENT,
                new Runnable() {
                    @Override
                    public void run() {
                        listener.onAdClicked();
                    }
                },
                new Runnable() {
                    @Override
                    public void run() {
                        Placeholder.remove(holder[0]);
                        listener.onAdShowEnd();
                    }
                });
        holder[0] = view;
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShowStart();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {
        void onAdShowStart();

        void onAdClicked();

        void onAdShowEnd();
    }
}
