// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.download.DownloadConfirmListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

/**
 * An interstitial (a video ad, pattern type 2).
 * loadAD() answers on the main looper: onNoAD when the code id is empty, otherwise onADReceive,
 * onVideoCached and onRenderSuccess. show() puts a solid indigo placeholder saying "GDT
 * interstitial" over the activity's window and sends onADOpened, onADExposure, then the media
 * listener's onVideoStart and onVideoComplete. A tap (performClick) on the placeholder sends
 * onADClicked; a tap on its "关闭" control, close() or destroy() while it is up takes it down and
 * sends onADClosed. After destroy() nothing more is sent.
 */
public class UnifiedInterstitialAD {
    /** Pattern type of the stand-in's ads: 2, a video ad. */
    public static final int PATTERN_TYPE_VIDEO = 2;
    /** Background colour of the placeholder. */
    public static final int COLOR = 0xFF3949AB;

    private final Activity activity;
    private final String codeId;
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private VideoOption videoOption;
    private FrameLayout overlay;
    private boolean loaded;
    private boolean shown;
    private boolean destroyed;

    public UnifiedInterstitialAD(Activity activity, String codeId, UnifiedInterstitialADListener listener) {
        this.activity = activity;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    public int getAdPatternType() {
        return PATTERN_TYPE_VIDEO;
    }

    public void loadAD() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(codeId)) {
                    listener.onNoAD(new AdError(Placeholder.ERROR_EMPTY_ID, "code id is empty"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
                if (destroyed) {
                    return;
                }
                listener.onVideoCached();
                if (destroyed) {
                    return;
                }
                listener.onRenderSuccess();
            }
        });
    }

    /** True once loaded, until shown or destroyed. */
    public boolean isValid() {
        return loaded && !shown && !destroyed;
    }

    /** Does nothing unless isValid(). */
    public void show() {
        if (!isValid() || activity == null) {
            return;
        }
        shown = true;
        overlay = new FrameLayout(activity);
        Placeholder.decorate(overlay, COLOR, "GDT interstitial", new Runnable() {
            @Override
            public void run() {
                if (!destroyed && overlay != null) {
                    listener.onADClicked();
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
        Placeholder.showOver(activity, overlay);
        listener.onADOpened();
        if (destroyed) {
            return;
        }
        listener.onADExposure();
        UnifiedInterstitialMediaListener media = mediaListener;
        if (media != null && !destroyed) {
            media.onVideoStart();
            media.onVideoComplete();
        }
    }

    /** Takes the placeholder down (onADClosed) if it is up; otherwise does nothing. */
    public void close() {
        dismiss();
    }

    /** Like close(), then the ad sends nothing more. */
    public void destroy() {
        dismiss();
        destroyed = true;
        mediaListener = null;
    }

    private void dismiss() {
        FrameLayout up = overlay;
        if (up == null) {
            return;
        }
        overlay = null;
        Placeholder.remove(up);
        if (!destroyed) {
            listener.onADClosed();
        }
    }
}
