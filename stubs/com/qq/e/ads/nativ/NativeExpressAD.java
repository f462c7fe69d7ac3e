// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.Placeholder;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads express (ready-drawn) feed ads. loadAD answers on the main looper: onNoAD when the code id
 * is empty, otherwise onADLoaded with a list of exactly one NativeExpressADView (a video ad).
 */
public class NativeExpressAD {
    private final Context context;
    private final ADSize adSize;
    private final String codeId;
    private final NativeExpressADListener listener;
    private VideoOption videoOption;

    public NativeExpressAD(Context context, ADSize adSize, String codeId, NativeExpressADListener listener) {
        this.context = context;
        this.adSize = adSize;
        this.codeId = codeId;
        this.listener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        this.videoOption = videoOption;
    }

    /** Always answers with one ad, whatever {@code count} asks for. */
    public void loadAD(int count) {
        Placeholder.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (Placeholder.isEmpty(codeId)) {
                    listener.onNoAD(new AdError(Placeholder.ERROR_EMPTY_ID, "code id is empty"));
                    return;
                }
                List<NativeExpressADView> ads = new ArrayList<NativeExpressADView>();
                ads.add(new NativeExpressADView(context, listener));
                listener.onADLoaded(ads);
            }
        });
    }

    /**
     * Events of an express ad. The stand-in sends onADLoaded, onNoAD, onRenderSuccess,
     * onADExposure, onADClicked and onADClosed; the others are never sent.
     */
    public interface NativeExpressADListener {
        void onADLoaded(List<NativeExpressADView> ads);

        void onRenderFail(NativeExpressADView adView);

        void onRenderSuccess(NativeExpressADView adView);

        void onADExposure(NativeExpressADView adView);

        void onADClicked(NativeExpressADView adView);

        void onADClosed(NativeExpressADView adView);

        void onADLeftApplication(NativeExpressADView adView);

        void onADOpenOverlay(NativeExpressADView adView);

        void onADCloseOverlay(NativeExpressADView adView);

        void onNoAD(AdError error);
    }
}
