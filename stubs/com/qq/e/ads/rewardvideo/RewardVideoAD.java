// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.qq.e.comm.download.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

/**
 * A reward video ad.
 * loadAD() answers on the main looper: onError when the code id is empty, otherwise onADLoad and
 * onVideoCached; the ad then expires 30 minutes (SystemClock.elapsedRealtime) after the load.
 * showAD() puts a solid teal placeholder saying "GDT reward video" over the Activity of the
 * context and sends onADShow, onADExpose, onVideoComplete and onReward at once (onError instead
 * when the context has no Activity). A tap (performClick) on the placeholder sends onADClick; a
 * tap on its "关闭" control takes it down and sends onADClose.
 */
public class RewardVideoAD {
    /** Background colour of the placeholder. */
    public static final int COLOR = 0xFF00897B;
    /** How long a loaded ad stays valid, in ms. */
    public static final long VALID_MILLIS = 30L * 60L * 1000L;

    private final Context context;
    private final String codeId;
    private final RewardVideoADListener listener;
    private final boolean volumeOn;
    private DownloadConfirmListener downloadConfirmListener;
    private FrameLayout overlay;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String codeId, RewardVideoADListener listener, boolean volumeOn) {
        this.context = context;
        this.codeId = codeId;
        this.listener = listener;
        this.volumeOn = volumeOn;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(codeId)) {
                    listener.onError(new AdError(Placeholder.ERROR_EMPTY_ID, "code id is empty"));
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MILLIS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    public boolean hasShown() {
        return shown;
    }

    /** SystemClock.elapsedRealtime() at which the loaded ad expires; 0 before a load. */
    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    /** Does nothing unless loaded and not yet shown. */
    public void showAD() {
        if (!loaded || shown) {
            return;
        }
        Activity activity = Placeholder.activityOf(context);
        if (activity == null) {
            listener.onError(new AdError(Placeholder.ERROR_NO_ACTIVITY, "no activity to show on"));
            return;
        }
        shown = true;
        final FrameLayout view = new FrameLayout(activity);
        overlay = view;
        Placeholder.decorate(view, COLOR, "GDT reward video", new Runnable() {
            @Override
            public void run() {
                if (overlay == view) {
                    listener.onADClick();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (overlay != view) {
                    return;
                }
                overlay = null;
                Placeholder.remove(view);
                listener.onADClose();
            }
        });
        Placeholder.showOver(activity, view);
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
    }
}
