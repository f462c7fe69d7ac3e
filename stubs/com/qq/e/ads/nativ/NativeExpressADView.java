// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.comm.download.DownloadConfirmListener;
import com.qq.e.comm.util.Placeholder;

/**
 * One express ad: a solid blue placeholder saying "GDT ad" with a "关闭" control.
 * render() posts onRenderSuccess; the first attach to a window sends onADExposure and then runs the
 * video at once (media listener onVideoStart, onVideoComplete); a tap (performClick) sends
 * onADClicked; a tap on "关闭" sends onADClosed. After destroy() it sends nothing more.
 */
public class NativeExpressADView extends FrameLayout {
    /** Pattern type of the stand-in's ads: 2, a video ad. */
    public static final int PATTERN_TYPE_VIDEO = 2;
    /** Background colour of the placeholder. */
    public static final int COLOR = 0xFF1E88E5;

    private final NativeExpressAD.NativeExpressADListener listener;
    private NativeExpressMediaListener mediaListener;
    private DownloadConfirmListener downloadConfirmListener;
    private boolean exposed;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        Placeholder.decorate(this, COLOR, "GDT ad", new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    NativeExpressADView.this.listener.onADClicked(NativeExpressADView.this);
                }
            }
        }, new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    NativeExpressADView.this.listener.onADClosed(NativeExpressADView.this);
                }
            }
        });
        addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (destroyed || exposed) {
                    return;
                }
                exposed = true;
                NativeExpressADView.this.listener.onADExposure(NativeExpressADView.this);
                NativeExpressMediaListener media = mediaListener;
                if (media != null && !destroyed) {
                    media.onVideoStart(NativeExpressADView.this);
                    media.onVideoComplete(NativeExpressADView.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public BoundData getBoundData() {
        return new BoundData();
    }

    public void setMediaListener(NativeExpressMediaListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setDownloadConfirmListener(DownloadConfirmListener listener) {
        this.downloadConfirmListener = listener;
    }

    /** Posts onRenderSuccess(this) to the main looper. */
    public void render() {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    listener.onRenderSuccess(NativeExpressADView.this);
                }
            }
        });
    }

    /** Releases the ad without any callback; the view stays where it is. */
    public void destroy() {
        destroyed = true;
        mediaListener = null;
    }

    /** What the view shows. */
    public static class BoundData {
        public int getAdPatternType() {
            return PATTERN_TYPE_VIDEO;
        }
    }
}
