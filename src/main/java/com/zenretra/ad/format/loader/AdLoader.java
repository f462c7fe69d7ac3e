/*
 * Loads one house ad for a placement. load() looks up or takes an item, GETs its adUrl through
 * HttpSender, parses the body with AdData.parse and hands the result to loadListener. The app must
 * then call bindView, which wires click views, counts exposure once the ad view is attached, plays
 * a video creative and tells the app-install state. resume() and destroy() follow the host's
 * lifecycle, and the destroyed flag silences every callback after destroy(). Tracking lists of the
 * item (request, response, expose, click) are fired off through reportUrls as each step happens.
 */
package com.zenretra.ad.format.loader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.common.net.HttpSender;
import com.zenretra.common.net.callback.ReportCallback;
import com.zenretra.hads.model.AdData;
import com.zenretra.hads.net.request.ReportRequest;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.sdk.model.AdConfig2;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads a house ad from its item's adUrl, binds it to the app's views and reports each step to
 * the item's URLs. Every answer comes on the main looper; none comes after destroy().
 */
public class AdLoader {
    // Shared by every loader
    public static boolean preloadMode = true;
    public static boolean refreshEnabled = true;

    /**
     * These listener fields are read when each event fires, so they may be set after construction.
     * A null one just skips that event.
     */
    public AdInteractionListener interactionListener;
    public AdExtendedListener extendedListener;
    public AdVideoListener videoListener;
    /**
     * The item passed to the latest load(AdConfig), possibly null; the reporting steps read its
     * URL lists.
     */
    public AdConfig adConfig;

    private final Context context;
    private final String placementId;
    private final AdLoadListener loadListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set only by a successful, parsed load while not destroyed; bindView does nothing until it is
     * set.
     */
    private AdData adData;
    private VideoView videoView;
    /**
     * Makes exposure count once per loader, even if bindView runs again or the view is attached
     * again.
     */
    private boolean exposed;
    private boolean destroyed;

    public AdLoader(Context context, String placementId, AdLoadListener loadListener) {
        this.context = context;
        this.placementId = placementId;
        this.loadListener = loadListener;
    }

    /**
     * Loads the item placementId + "_native".
     */
    public void load() {
        // The kept config is read lazily here if AdSdkConfig.init has not filled the map yet in
        // this process.
        if (AdSdkConfig.adConfigMap == null) {
            AdSdkConfig.initConfig(context);
        }
        AdConfig2 entry = AdSdkConfig.adConfigMap == null ? null : AdSdkConfig.adConfigMap.get(placementId + "_native");
        load(entry == null ? null : entry.config);
    }

    public void load(AdConfig item) {
        adConfig = item;
        // A missing item or empty adUrl fails through a post rather than directly, so the listener
        // hears it after load() returns, never inside the call.
        if (item == null || item.adUrl == null || item.adUrl.isEmpty()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    fail("no ad config for " + placementId);
                }
            });
            return;
        }
        // Request URLs fire before the fetch; response URLs fire only once the body has parsed and
        // the loader is still alive.
        reportUrls(item.requestUrls);
        HttpSender.send(item.adUrl, 0, new ReportRequest(), new ReportCallback() {
            @Override
            public void onSuccess(Object response) {
                AdData data;
                try {
                    // Any exception from parsing becomes "ad data parse error", and in that case
                    // no response URLs are reported.
                    data = AdData.parse(String.valueOf(response));
                } catch (Exception e) {
                    fail("ad data parse error");
                    return;
                }
                // A response that arrives after destroy() is dropped without a callback or report.
                if (!destroyed) {
                    adData = data;
                    reportUrls(adConfig.responseUrls);
                    if (loadListener != null) {
                        loadListener.onAdLoaded(data);
                    }
                }
            }

            @Override
            public void onFailure(Object error) {
                fail("ad request failed: " + error);
            }
        });
    }

    /**
     * Shared failure path: after destroy() or with no listener, the message is discarded.
     */
    private void fail(String message) {
        if (!destroyed && loadListener != null) {
            loadListener.onAdFailed(message);
        }
    }

    /**
     * Exposure counts once nativeView is attached; a tap on a click or creative view is a click;
     * a video ad plays in mediaContainer.
     */
    public void bindView(final QaNativeAdBaseView nativeView, FrameLayout mediaContainer, List<View> clickViews, List<View> creativeViews) {
        // Precondition: a successful load and no destroy; otherwise binding is a silent no-op.
        if (adData == null || destroyed) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (destroyed) {
                    return;
                }
                if (interactionListener != null) {
                    interactionListener.onAdClicked();
                }
                reportUrls(adConfig.clickUrls);
            }
        };
        // Click views and creative views get the same handler. Null entries are skipped, and each
        // view's earlier OnClickListener is replaced.
        List<View> views = new ArrayList<>();
        if (clickViews != null) {
            views.addAll(clickViews);
        }
        if (creativeViews != null) {
            views.addAll(creativeViews);
        }
        for (View view : views) {
            if (view != null) {
                view.setOnClickListener(clickListener);
            }
        }
        if (nativeView != null) {
            // An already attached view counts as exposed at once. Otherwise the first attach
            // counts, and the listener removes itself so later attaches do nothing.
            if (nativeView.isAttachedToWindow()) {
                onExposed();
            } else {
                nativeView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        nativeView.removeOnAttachStateChangeListener(this);
                        onExposed();
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
            }
        }
        // Only creativeType 1 with a non-null mediaContainer starts video; other creatives bind
        // clicks and exposure only.
        if (adData.creativeType == 1 && mediaContainer != null) {
            playVideo(mediaContainer);
        }
        // A non-empty packageName makes it an app ad. For example, an installed package gives
        // onAdStateChanged(true, 1, 0) plus onInstalled, while an empty one gives (false, 0, 0)
        // and extendedListener hears nothing. Progress is always 0 here.
        boolean appAd = !adData.packageName.isEmpty();
        int status = appAd && isInstalled(adData.packageName) ? 1 : 0;
        if (interactionListener != null) {
            interactionListener.onAdStateChanged(appAd, status, 0);
        }
        if (appAd && extendedListener != null) {
            if (status == 1) {
                extendedListener.onInstalled();
            } else {
                extendedListener.onIdle();
            }
        }
    }

    private void onExposed() {
        if (exposed || destroyed) {
            return;
        }
        exposed = true;
        if (interactionListener != null) {
            interactionListener.onAdExposed();
        }
        reportUrls(adConfig.exposeUrls);
    }

    /**
     * Listeners are set before the URI and start() so no early event is missed. The volume is
     * chosen at prepare time from isSoundEnabled: 1 when true, 0 when false.
     */
    private void playVideo(FrameLayout mediaContainer) {
        videoView = new VideoView(mediaContainer.getContext());
        videoView.setOnPreparedListener(mp -> {
            if (videoListener != null && !destroyed) {
                float volume = videoListener.isSoundEnabled() ? 1f : 0f;
                mp.setVolume(volume, volume);
                videoListener.onVideoPrepared(mp.getDuration());
            }
        });
        videoView.setOnCompletionListener(mp -> {
            if (videoListener != null && !destroyed) {
                videoListener.onVideoCompleted();
            }
        });
        // Returning true marks the error handled, so VideoView shows no error dialog of its own;
        // both listeners get the same "video error <what>" text.
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (interactionListener != null && !destroyed) {
                interactionListener.onAdError("video error " + what);
            }
            if (videoListener != null && !destroyed) {
                videoListener.onVideoError("video error " + what);
            }
            return true;
        });
        if (videoListener != null) {
            videoListener.onVideoLoading();
        }
        // The container is emptied first so the video view is its only child.
        mediaContainer.removeAllViews();
        mediaContainer.addView(videoView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.setVideoURI(Uri.parse(adData.videoUrl));
        videoView.start();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which maps
     * to false.
     */
    private boolean isInstalled(String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Plays the bound video again after the host came back.
     */
    public void resume() {
        // Restarts only a bound video that is not already playing, so a resume while playing fires
        // no onVideoResumed.
        if (videoView != null && !destroyed && !videoView.isPlaying()) {
            videoView.start();
            if (videoListener != null) {
                videoListener.onVideoResumed();
            }
        }
    }

    /**
     * The flag is set first so callbacks already in flight see it. stopPlayback releases the
     * player, and clearing videoView makes a later resume() a no-op.
     */
    public void destroy() {
        destroyed = true;
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    /**
     * A null list means nothing to report. Each URL is sent with no callback, so the outcome of a
     * report is never seen here.
     */
    static void reportUrls(List<String> urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            HttpSender.send(url, 261, new ReportRequest(), null);
        }
    }
}
