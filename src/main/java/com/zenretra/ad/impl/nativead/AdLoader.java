/*
 * Wraps the house-ad loader and translates its callbacks for native-ad hosts. Ad events go through
 * an AdInteractionListener to NativeAdEventListener, and video events go through an
 * AdVideoListener to this package's AdExtendedListener. It also tracks whether a video is playing,
 * so destroy() can announce a stop. Load, bind, resume and destroy go straight to the wrapped
 * loader, in the same order it needs: load, then bindView, then resume or destroy.
 */
package com.zenretra.ad.impl.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.zenretra.ad.format.loader.AdInteractionListener;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdVideoListener;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.sdk.model.AdConfig;

import java.util.List;

/**
 * A native house ad: fetched, bound and played by the house-ad loader, whose events, the video's
 * among them, go to interactionListener and extendedListener as they fire.
 */
public class AdLoader {
    // Shared by every loader: false mutes each video once it is prepared
    public static boolean videoSoundEnable = true;

    /**
     * Both app-facing listeners are read at event time and may stay null; an event then goes
     * nowhere.
     */
    public NativeAdEventListener interactionListener;
    public AdExtendedListener extendedListener;

    /**
     * Created in the constructor with the same load listener, which hears the load answer
     * directly, untranslated.
     */
    private final com.zenretra.ad.format.loader.AdLoader loader;
    /**
     * True between prepare or resume and completion or error; destroy() reads it to decide whether
     * onVideoStop is due.
     */
    private boolean videoPlaying;

    public AdLoader(Context context, String placementId, AdLoadListener loadListener) {
        loader = new com.zenretra.ad.format.loader.AdLoader(context, placementId, loadListener);
        // Each house-ad event maps one-to-one onto the native listener's upper-case "AD"
        // counterpart; onAdClosed keeps the interface's empty default.
        loader.interactionListener = new AdInteractionListener() {
            @Override
            public void onAdExposed() {
                if (interactionListener != null) {
                    interactionListener.onADExposed();
                }
            }

            @Override
            public void onAdError(String errorMessage) {
                if (interactionListener != null) {
                    interactionListener.onADError(errorMessage);
                }
            }

            @Override
            public void onAdClicked() {
                if (interactionListener != null) {
                    interactionListener.onADClicked();
                }
            }

            @Override
            public void onAdStateChanged(boolean isAppAd, int status, int progress) {
                if (interactionListener != null) {
                    interactionListener.onADStatusChanged(isAppAd, status, progress);
                }
            }
        };
        loader.videoListener = new AdVideoListener() {
            @Override
            public void onVideoLoading() {
                // One loading step from the house loader becomes two native events, init then
                // loading.
                if (extendedListener != null) {
                    extendedListener.onVideoInit();
                    extendedListener.onVideoLoading();
                }
            }

            @Override
            public void onVideoPrepared(int duration) {
                // Preparation means playback has begun, so ready, loaded (with the duration in ms)
                // and start are sent together in that order.
                videoPlaying = true;
                if (extendedListener != null) {
                    extendedListener.onVideoReady();
                    extendedListener.onVideoLoaded(duration);
                    extendedListener.onVideoStart();
                }
            }

            @Override
            public void onVideoCompleted() {
                videoPlaying = false;
                if (extendedListener != null) {
                    extendedListener.onVideoCompleted();
                }
            }

            @Override
            public void onVideoError(String errorMessage) {
                videoPlaying = false;
                if (extendedListener != null) {
                    extendedListener.onVideoError(errorMessage);
                }
            }

            @Override
            public void onVideoResumed() {
                videoPlaying = true;
                if (extendedListener != null) {
                    extendedListener.onVideoResume();
                }
            }

            @Override
            public boolean isSoundEnabled() {
                return videoSoundEnable;
            }
        };
    }

    /**
     * Loads the item placementId + "_native"; the answer comes to the load listener.
     */
    public void load() {
        loader.load();
    }

    /**
     * The loaded item, or null before the load.
     */
    public AdConfig getAdConfig() {
        // The item as the wrapped loader last set it in load, null when the placement had no
        // "_native" item.
        return loader.adConfig;
    }

    public void bindView(QaNativeAdBaseView nativeView, FrameLayout mediaContainer, List<View> clickViews, List<View> creativeViews) {
        loader.bindView(nativeView, mediaContainer, clickViews, creativeViews);
    }

    public void resume() {
        loader.resume();
    }

    /**
     * Stops a playing video (onVideoStop) and ends every later event.
     */
    public void destroy() {
        // videoPlaying is cleared before the event, so a second destroy() sends no second
        // onVideoStop. A video that completed or failed gets no stop.
        if (videoPlaying) {
            videoPlaying = false;
            if (extendedListener != null) {
                extendedListener.onVideoStop();
            }
        }
        loader.destroy();
    }
}
