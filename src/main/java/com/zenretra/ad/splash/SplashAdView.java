/*
 * Builds and runs a native splash ad for one placement on top of the shared SDK config class it
 * extends. Construction triggers a request when SDK init reports back, immediately if already
 * initialized, or after a one-second fallback, and the requested flag lets only the first of these
 * proceed. loadAd reads the placement's "_nativeKp" config from the shared map, retrying config
 * init within one second of construction, then hands off through prepareAd. onAdPrepared builds
 * the splash views and starts an AdLoader whose events are forwarded to SplashAdListener.
 * closeSplash stops the animations, the skip countdown and the loader, and the lifecycle callbacks
 * tie resume and teardown to the host activity.
 */
package com.zenretra.ad.splash;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.ad.format.loader.AdExtendedListener;
import com.zenretra.ad.format.loader.AdInteractionListener;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.ad.core.AdVisibilityCallback;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.ad.anim.HandAnimator;
import com.zenretra.ad.widget.SplashContainerView;
import com.zenretra.cpl.widget.RoundImageView;
import com.zenretra.cpl.widget.ShimmerLayout;
import com.zenretra.hads.model.AdData;

import java.lang.ref.WeakReference;

/**
 * 开屏广告
 *
 */

public final class SplashAdView extends AdSdkConfig {

    /**
     * Held weakly so the splash does not keep the context alive; every view is built from
     * contextRef.get() at the moment it is needed.
     */
    WeakReference<Context> contextRef;

    /**
     * Joined with the "_nativeKp" suffix to form the key into adConfigMap.
     */
    private String placementId;

    /**
     * Eight colors; onAdPrepared picks one at random for the background of each splash.
     */
    private int[] backgroundColors = new int[]{0xFF4C8EF2, 0xFFFFBF62, 0xFF96C9CF, 0xFF4C4BA3,
            0xFFFF4347, 0xFF11C89C, 0xFF4B78A3, 0xFF7C4BA3};

    /**
     * Receives every outcome; each call to it is null-checked.
     */
    public SplashAdListener listener;

    // 用于判断广告是否曾经请求过
    private boolean requested = false;

    /**
     * Construction time; loadAd measures the elapsed time from here to decide whether a config
     * retry is still allowed.
     */
    private long startTime = 0L;

    // 广告
    AdConfig adInfo;
    /**
     * Set only when the loader delivers non-null data.
     */
    public AdData adData;
    private TextView skipText;
    /**
     * Created in onAdPrepared; SplashHandAnimationRunnable adds the hand view to it.
     */
    public SplashContainerView splashView;
    public View rootView;
    public QaNativeAdBaseView nativeView;
    public RelativeLayout parentLayout;
    /**
     * Sized from its own width by SplashCoverLayoutListener.
     */
    public RelativeLayout handLayout;
    public RoundImageView iconImage;
    public TextView titleText;
    public TextView descText;
    /**
     * Target for the cover image loaded by SplashCoverLayoutListener.
     */
    public ImageView imageView;
    /**
     * Resized from its own width by SplashVideoLayoutListener.
     */
    public FrameLayout videoContainer;
    /**
     * Shown and started by SplashHandAnimationRunnable for styles without a hand gesture; stopped
     * in closeSplash.
     */
    ShimmerLayout shimmerLayout;
    /**
     * Set by SplashHandAnimationRunnable; stopped on close and when a load fails.
     */
    HandAnimator.HandAnimationCallback handAnimator;
    // 广告加载
    public AdLoader adLoader;
    // The activity showing the splash; lifecycleCallbacks follow it once registered
    public Activity activity;

    /**
     * Resumes the loader when the activity resumes and closes the splash when it is destroyed.
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityResumed(Activity a) {
            // An unset activity field never matches, because the activity passed in is never null.
            if (a == activity && adLoader != null) {
                adLoader.resume();
            }
        }

        @Override
        public void onActivityDestroyed(Activity a) {
            if (a == activity) {
                // Unregisters itself before closing so the app's later activities no longer reach
                // it; no onAdDismissed is reported on this path.
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
                closeSplash();
            }
        }

        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity a) {
        }

        @Override
        public void onActivityPaused(Activity a) {
        }

        @Override
        public void onActivityStopped(Activity a) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {
        }
    };

    /**
     * 构造函数
     */
    public SplashAdView(Context context, String placementId, SplashAdListener listener) {
        this.contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.placementId = placementId;

        startTime = System.currentTimeMillis();

        // initialized comes from AdSdkConfig.
        if (initialized) {
            loadAd();
        } else {
            // SDK init success and failure both lead to loadAd; the slot is static and
            // overwritten, so only the most recently constructed splash receives the callback.
            AdSdkConfig.initCallback = new AdVisibilityCallback() {
                @Override
                public void onSuccess() {
                    loadAd();
                }

                @Override
                public void onFailure() {
                    loadAd();
                }
            };

            // Fallback in case init does not call back within one second; requested turns
            // whichever call comes second into a no-op.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadAd();
                }
            }, 1*1000L);
        }
    }


    private void loadAd() {
        // Keeps the init callback and the fallback from both starting a request.
        if (requested) {
            return;
        }

        requested = true;

        // Fast path when the config is already available.
        if (adConfigMap != null && adConfigMap.size() > 0) {
            try {
                // Any throw while reading the config or starting the ad becomes error 9000.
                adInfo = adConfigMap.get(placementId + "_nativeKp").config;
                showNativeAd();
            } catch (Throwable e) {
                if (listener != null) {
                    listener.onAdError("Request error 9000");
                }
            }
        } else {
            Long startOffset = System.currentTimeMillis() - startTime;
            // Retries are allowed only within one second of construction; a negative elapsed time,
            // or one past 1000 ms, gives error 9001.
            if (startOffset >= 0 && startOffset <= 1*1000L) {
                // With more than 200 ms left, the retry waits until the one-second mark, for
                // example 700 ms when called at 300 ms; otherwise it waits a fixed 200 ms, so a
                // call at 900 ms retries at 1100 ms.
                if ((1*1000L-startOffset) > 200L) {

                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Re-runs config init with the weakly held context before checking the
                            // map again.
                            initConfig(contextRef.get());

                            // 尝试再次广告预取
                            if (adConfigMap != null && adConfigMap.size() > 0) {

                                try {
                                    adInfo = adConfigMap.get(placementId + "_nativeKp").config;
                                    showNativeAd();
                                } catch (Throwable e) {
                                    if (listener != null) {
                                        listener.onAdError("Request error 9002");
                                    }
                                }
                            } else {
                                // The map is still empty after the retry, so 9003 is reported.
                                if (listener != null) {
                                    listener.onAdError("Request error 9003");
                                }
                            }
                        }
                    }, 1 * 1000L - startOffset);
                } else {
                    // Same retry as above, with a fixed 200 ms delay.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            initConfig(contextRef.get());

                            // 尝试再次广告预取
                            if (adConfigMap != null && adConfigMap.size() > 0) {

                                try {
                                    adInfo = adConfigMap.get(placementId + "_nativeKp").config;
                                    showNativeAd();
                                } catch (Throwable e) {
                                    if (listener != null) {
                                        listener.onAdError("Request error 9002");
                                    }
                                }
                            } else {
                                if (listener != null) {
                                    listener.onAdError("Request error 9003");
                                }
                            }
                        }
                    }, 200L);
                }
            } else {
                // The one-second fallback arrives near the limit, so it either takes the 200 ms
                // branch or, if delivered after 1000 ms, ends here.
                if (listener != null) {
                    listener.onAdError("Request error 9001");
                }
            }
        }
    }

    // 显示Native广告
    private void showNativeAd() {
        // A null config from the map gives 9004 instead of preparing.
        if (adInfo != null) {
            prepareAd(this, placementId, "_nativeKp", listener);
        } else {
            if (listener != null) {
                listener.onAdError("Request error 9004");
            }
        }
    }

    /**
     * 构建开屏视图并加载广告
     */
    @Override
    public void onAdPrepared() {
        // Any throw during view setup or loader start ends in error 9006.
        try {
            splashView = new SplashContainerView(contextRef.get());
            splashView.setAdInfo(adInfo);

            rootView = View.inflate(contextRef.get(), R.layout.qa_amp_native_splash, null);
            nativeView = rootView.findViewById(R.id.amp_nav_base_view);
            parentLayout = rootView.findViewById(R.id.ll_nav_parent);
            // Math.random() is below 1, so the index runs from 0 to 7; for example, 0.93 × 8 =
            // 7.44 truncates to 7.
            int position = (int) (Math.random() * (7 - 0 + 1));
            parentLayout.setBackgroundColor(backgroundColors[position]);

            handLayout = rootView.findViewById(R.id.rl_nav_imag_video);

            iconImage = rootView.findViewById(R.id.iv_nav_splash_imge_icon);
            iconImage.setType(false);
            descText = rootView.findViewById(R.id.tv_nav_splash_desc);
            videoContainer = rootView.findViewById(R.id.fl_nav_splash_video);
            imageView = rootView.findViewById(R.id.iv_nav_splash_imge);
            titleText = rootView.findViewById(R.id.tv_nav_splash_title);
            skipText = rootView.findViewById(R.id.tv_nav_splash_count);
            shimmerLayout = rootView.findViewById(R.id.shimmer_nav_splash_detail);

            skipText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skip closes first and then reports onAdDismissed.
                    closeSplash();
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            });

            adLoader = new AdLoader(contextRef.get(), placementId, new AdLoadListener() {
                @Override
                public void onAdLoaded(AdData adData) {

                    if (adData != null) {
                        // Loaded data is stored and reported but not rendered here.
                        SplashAdView.this.adData = adData;

                        if (listener != null) {
                            listener.onAdLoaded();
                        }
                    } else {
                        if (listener != null) {
                            listener.onAdError("9005 广告数据为空");
                        }
                    }
                }

                @Override
                public void onAdFailed(String errorMessage) {
                    // A failed load stops any running hand animation before it is reported.
                    if (handAnimator != null) {
                        handAnimator.stop();
                    }

                    if (listener != null) {
                        listener.onAdError(errorMessage);
                    }
                }
            });

            adLoader.interactionListener = new AdInteractionListener() {
                @Override
                public void onAdExposed() {
                    if (listener != null) {
                        listener.onAdExposed();
                    }
                    if (splashView != null) {
                        // Clears the container's waitingExposure flag once exposure is reported.
                        splashView.waitingExposure = false;
                    }
                }

                @Override
                public void onAdError(String errorMessage) {
                    if (listener != null) {
                        listener.onAdError(errorMessage);
                    }
                }

                @Override
                public void onAdClicked() {
                    if (listener != null) {
                        listener.onAdClicked();
                    }
                }

                @Override
                public void onAdStateChanged(boolean isAppAd, int status, int progress) {

                }
            };

            // All download and install events are ignored.
            adLoader.extendedListener = new AdExtendedListener() {
                @Override
                public void onDownloadStart() {

                }

                @Override
                public void onDownloadPaused() {

                }

                @Override
                public void onDownloadResumed() {

                }

                @Override
                public void onDownloadFailed() {

                }

                @Override
                public void onDownloadCanceled() {

                }

                @Override
                public void onInstallStart() {

                }

                @Override
                public void onInstalled() {

                }

                @Override
                public void onAppOpened() {

                }

                @Override
                public void onIdle() {

                }

                @Override
                public void onDownloadProgress(int netPercentage) {

                }

                @Override
                public void onDownloadComplete(String completeUrl) {

                }
            };

            AdLoader.preloadMode = false;
            // Clears the static preload flag, then loads with the placement config read in loadAd.
            adLoader.load(adInfo);
        }

        catch (Throwable e) {
            if (listener != null) {
                listener.onAdError("9006 加载失败");
            }
        }
    }

    /**
     * 关闭开屏的方法
     */
    public void closeSplash() {
        try {
            if (handAnimator != null) {
                handAnimator.stop();
            }
            // Removing every pending message cancels the skip countdown.
            handler.removeCallbacksAndMessages(null);
            if (adLoader != null) {
                adLoader.destroy();
            }

            // Throws if onAdPrepared never built the views; the catch absorbs it after the
            // animator, countdown and loader have already been stopped.
            shimmerLayout.stopShimmerAnimation();
        } catch (Throwable e) {

        }
    }

    /**
     * 跳过倒计时
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj holds the whole seconds left.
                int time = (int) msg.obj;

                if (skipText != null) {
                    // Rounding a float made from an int returns the same number, so the label
                    // shows the count as it is.
                    skipText.setText(String.format("跳过 | %d", Math.round((float) time)));
                }

                // For example, a start of 5 shows 5, 4, 3, 2, 1, 0 one second apart, then closes
                // on the 0 message and reports onAdDismissed.
                if (time > 0) {
                    time -= 1;
                    Message delayMsg = handler.obtainMessage();
                    delayMsg.obj = time;
                    delayMsg.what = 1;
                    handler.sendMessageDelayed(delayMsg, 1 * 1000);

                } else {
                    closeSplash();
                    if (listener != null) {
                        listener.onAdDismissed();
                    }
                }
            }
        }
    };
}
