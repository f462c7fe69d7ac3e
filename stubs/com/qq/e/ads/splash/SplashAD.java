// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.splash;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

/**
 * A splash ad. loadAD() answers on the main looper: onNoAD when the code id is empty, otherwise
 * onADReceive. showAd(container) puts a solid teal placeholder saying "GDT splash" into the
 * container, filling it, and sends onADExposure; it shows once per load. A tap (performClick) on
 * the placeholder sends onADClicked; a tap on its "关闭" control takes it down and sends
 * onADDismissed.
 */
public class SplashAD {
    /** Background colour of the placeholder. */
    public static final int COLOR = 0xFF00897B;

    private final Context context;
    private final String codeId;
    private final SplashADListener listener;
    private FrameLayout shown;
    private boolean loaded;

    public SplashAD(Context context, String codeId, SplashADListener listener) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.isEmpty(codeId)) {
                    listener.onNoAD(new AdError(Placeholder.ERROR_EMPTY_ID, "code id is empty"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
            }
        });
    }

    /** Does nothing unless loaded and not yet shown. */
    public void showAd(ViewGroup container) {
        if (!loaded || container == null) {
            return;
        }
        loaded = false;
        final FrameLayout view = new FrameLayout(context);
        shown = view;
        Placeholder.decorate(view, COLOR, "GDT splash", new Runnable() {
            @Override
            public void run() {
                listener.onADClicked();
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (shown == view) {
                    shown = null;
                    Placeholder.remove(view);
                    listener.onADDismissed();
                }
            }
        });
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        listener.onADExposure();
    }
}
