/*
 * Presents one native ad loaded by an AdLoader: package-level fields hold its title, images,
 * duration and type codes, and the getters return them unchanged, null or 0 when unset. bindView
 * installs two forwarding listeners on the loader, one for ad events and one for video events,
 * then lets the loader bind the caller's views. The forwarders read eventListener and
 * mediaListener when each event fires, so the setters take effect whether called before or after
 * bindView. Destroy, resume and the sound setting reach the loader only while delegate is set.
 */
package com.zenretra.adapter;

import android.view.View;
import android.widget.FrameLayout;

import com.zenretra.ad.impl.nativead.AdExtendedListener;
import com.zenretra.ad.impl.nativead.AdLoader;
import com.zenretra.ad.impl.nativead.NativeAdEventListener;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.api.core.nativead.QaNativeUnifiedAd;

import java.util.List;

public final class NativeUnifiedAdAdapter implements QaNativeUnifiedAd {
    /**
     * Read by the video forwarder at each event; null silences video callbacks.
     */
    private NativeMediaListener mediaListener;
    /**
     * Read by the ad-event forwarder at each event; null silences exposure, status, error and
     * click callbacks.
     */
    private AdInteractionListener eventListener;

    /**
     * Loader that owns the ad; each method that touches it first checks it for null.
     */
    AdLoader delegate;

    String adTitle;
    String adInfo;
    String mainImg;
    String iocImg;
    /**
     * Given to callers as stored; this class sets none of these values.
     */
    int videoDuration;
    int adType;
    int adPatternType;
    int adOrigin;
    List<String> imgs;

    @Override
    public final String getAdTitle() {
        return adTitle;
    }

    @Override
    public final String getAdInfo() {
        return adInfo;
    }

    @Override
    public final String getMainImg() {
        return mainImg;
    }

    @Override
    public final String getIocImg() {
        return iocImg;
    }

    @Override
    public final List<String> getImgs() {
        return imgs;
    }

    @Override
    public final int getVideoDuration() {
        return videoDuration;
    }

    @Override
    public final int getAdType() {
        return adType;
    }

    @Override
    public final int getAdPatternType() {
        return adPatternType;
    }

    @Override
    public final int getAdOrigin() {
        return adOrigin;
    }

    @Override
    public final void bindView(QaNativeAdBaseView qaNativeAdBaseView, FrameLayout adContainer, List<View> clickableViews, List<View> creativeViews) {
        if (delegate != null) {
            // Each bindView call replaces the loader's listeners with new forwarders, so only the
            // latest binding's wrappers receive events.
            delegate.interactionListener = new NativeAdEventListener() {
                @Override
                public void onADExposed() {
                    if (eventListener != null) {
                        eventListener.onADExposed();
                    }
                }

                @Override
                public void onADStatusChanged(boolean isApk, int canOpenUrl, int openType) {
                    if (eventListener != null) {
                        // Both branches pass the same boolean, so the call behaves as passing
                        // isApk directly.
                        if (isApk) {
                            eventListener.onADStatusChanged(true, canOpenUrl, openType);
                        } else {
                            eventListener.onADStatusChanged(false, canOpenUrl, openType);
                        }
                    }
                }

                @Override
                public void onADError(String adError) {
                    if (eventListener != null) {
                        eventListener.onADError(adError);
                    }
                }

                @Override
                public void onADClicked() {
                    if (eventListener != null) {
                        eventListener.onADClicked();
                    }
                }

            };
            delegate.extendedListener = new AdExtendedListener() {
                @Override
                public void onVideoInit() {
                    if (mediaListener != null) {
                        mediaListener.onVideoInit();
                    }
                }

                @Override
                public void onVideoLoading() {
                    if (mediaListener != null) {
                        mediaListener.onVideoLoading();
                    }
                }

                @Override
                public void onVideoReady() {
                    if (mediaListener != null) {
                        mediaListener.onVideoReady();
                    }
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    // Forwards the duration reported by the loader; the adapter's own
                    // videoDuration field is not updated.
                    if (mediaListener != null) {
                        mediaListener.onVideoLoaded(videoDuration);
                    }
                }

                @Override
                public void onVideoStart() {
                    if (mediaListener != null) {
                        mediaListener.onVideoStart();
                    }
                }

                @Override
                public void onVideoPause() {
                    if (mediaListener != null) {
                        mediaListener.onVideoPause();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (mediaListener != null) {
                        mediaListener.onVideoResume();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    if (mediaListener != null) {
                        mediaListener.onVideoCompleted();
                    }
                }

                @Override
                public void onVideoError(String errMsg) {
                    if (mediaListener != null) {
                        mediaListener.onVideoError(errMsg);
                    }
                }

                @Override
                public void onVideoStop() {
                    if (mediaListener != null) {
                        mediaListener.onVideoStop();
                    }
                }

                @Override
                public void onVideoClicked() {
                    if (mediaListener != null) {
                        mediaListener.onVideoClicked();
                    }
                }
            };
            // Listeners are installed before binding so any event the loader fires during bindView
            // already reaches the forwarders.
            delegate.bindView(qaNativeAdBaseView, adContainer, clickableViews, creativeViews);
        }
    }

    @Override
    public final void setADMediaListener(NativeMediaListener listener) {
        this.mediaListener = listener;
    }

    @Override
    public final void setADEventListener(AdInteractionListener listener) {
        this.eventListener = listener;
    }

    @Override
    public final void adDestroy() {
        if (delegate != null) {
            // delegate is kept after destroy, so later resume or bindView calls still reach the
            // destroyed loader.
            delegate.destroy();
        }
    }

    @Override
    public final void adResume() {
        if (delegate != null) {
            delegate.resume();
        }
    }

    @Override
    public final void setVideoSoundEnable(boolean soundEnable) {
        if (delegate != null) {
            // videoSoundEnable is a static on AdLoader, so this changes the setting for every
            // loader, yet only when this adapter has a delegate.
            AdLoader.videoSoundEnable = soundEnable;
        }
    }
}
