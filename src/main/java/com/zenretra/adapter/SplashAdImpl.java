/*
 * Shows a loaded splash ad inside a caller-supplied ViewGroup and later tears it down, reading and
 * writing the state held on the SplashAdDelegate in adDelegate. showSplashAd takes one of two
 * paths. When the delegate's config has a non-empty nativeTemplateUrl and a nativeRenderer exists,
 * it fills and attaches that SplashAdView. Otherwise it attaches the delegate's containerView and,
 * if the delegate is loaded, dispatches on selectedConfig.dspType to that network's show call.
 * Errors are passed to a listener as strings in place of exceptions. destroySplashAd releases the
 * delegate's ad objects and views and then clears adDelegate, so a later showSplashAd or
 * destroySplashAd call does nothing.
 */
package com.zenretra.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.zenretra.ad.core.AdSdkConfig;
import com.zenretra.sdk.model.AdConfig.AdItemType;
import com.zenretra.ad.splash.SplashAdView;
import com.zenretra.ad.splash.SplashCoverLayoutListener;
import com.zenretra.ad.splash.SplashHandAnimationRunnable;
import com.zenretra.ad.splash.SplashVideoLayoutListener;
import com.zenretra.ad.splash.SplashAdDelegate;
import com.zenretra.api.core.splash.QaSplashAd;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.hads.model.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * This class only ever sets adDelegate to null; while it is null, both public methods return
 * without doing anything.
 */
public final class SplashAdImpl implements QaSplashAd {
    /**
     * Replaced on each showSplashAd call that has a non-null listener and a non-null adDelegate.
     */
    QaSplashAd.AdInteractionListener interactionListener;
    SplashAdDelegate adDelegate;

    /**
     * Returns silently unless both the listener and adDelegate are non-null. Every exit of the
     * template branch returns, so the dspType dispatch further down runs only for configs without
     * a template URL or when nativeRenderer is null.
     */
    @Override
    public final void showSplashAd(Activity activity, ViewGroup viewGroup, QaSplashAd.AdInteractionListener adInteractionListener) {
        SplashAdDelegate splashAdDelegate;
        if (adInteractionListener != null && (splashAdDelegate = adDelegate) != null) {
            interactionListener = adInteractionListener;
            // Template ads are drawn by the native splash renderer
            if (!TextUtils.isEmpty(splashAdDelegate.adConfig.nativeTemplateUrl) && splashAdDelegate.nativeRenderer != null) {
                SplashAdView splashAdView = splashAdDelegate.nativeRenderer;
                // This outer catch turns any throwable from the renderer setup into a 3003 render
                // error on splashAdView.listener. That covers errors from attaching rootView,
                // sending the message and registering callbacks. With no listener set, the
                // throwable is dropped.
                try {
                    splashAdView.activity = activity;
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    // Detach splashView from any previous parent first. Android throws
                    // IllegalStateException when adding a view that already has a parent.
                    if (splashAdView.splashView != null) {
                        splashAdView.splashView.removeAllViews();
                        if (splashAdView.splashView.getParent() != null) {
                            ((ViewGroup) splashAdView.splashView.getParent()).removeView(splashAdView.splashView);
                        }
                        // The renderer's view fills the caller's viewGroup, because the params set
                        // both dimensions to MATCH_PARENT.
                        viewGroup.addView(splashAdView.splashView, layoutParams);
                    }
                    // If adData is null, the creativeType read throws. The inner catch then skips
                    // the rest of the filling, and execution still goes on to attach rootView and
                    // send the handler message below.
                    AdData adData = splashAdView.adData;
                    try {
                        // The click list passed to bindView holds a single view, parentLayout,
                        // while nativeView and videoContainer are passed as separate arguments.
                        List<View> clickViews = new ArrayList<>();
                        clickViews.add(splashAdView.parentLayout);
                        splashAdView.adLoader.bindView(splashAdView.nativeView, splashAdView.videoContainer, clickViews, null);
                        // creativeType 1 shows the media view and hides the cover, and 2 does the
                        // reverse. Any other value leaves both untouched. The layout listeners run
                        // once the views have been laid out.
                        if (adData.creativeType == 1) {
                            splashAdView.videoContainer.setVisibility(View.VISIBLE);
                            splashAdView.imageView.setVisibility(View.GONE);
                            splashAdView.videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(new SplashVideoLayoutListener(splashAdView));
                        } else if (adData.creativeType == 2) {
                            splashAdView.videoContainer.setVisibility(View.GONE);
                            splashAdView.imageView.setVisibility(View.VISIBLE);
                            splashAdView.handLayout.getViewTreeObserver().addOnGlobalLayoutListener(new SplashCoverLayoutListener(splashAdView, adData));
                        }
                        // An empty imageUrl falls back to backupImageUrl. For example, imageUrl ""
                        // with a backup set loads the backup into iconImage.
                        ImageLoader.getInstance().displayImage(adData.imageUrl.isEmpty() ? adData.backupImageUrl : adData.imageUrl, splashAdView.iconImage);
                        splashAdView.descText.setText(adData.content);
                        splashAdView.titleText.setText(adData.title);
                        // SplashHandAnimationRunnable runs on the main thread 100 ms later, after
                        // this method has already returned.
                        new Handler(Looper.getMainLooper()).postDelayed(new SplashHandAnimationRunnable(splashAdView), 100);
                    } catch (Throwable ignored) {
                    }
                    // Emptying splashView first leaves rootView as its only child, even when the
                    // same renderer is shown more than once.
                    if (splashAdView.splashView != null) {
                        splashAdView.splashView.removeAllViews();
                    }
                    splashAdView.splashView.addView(splashAdView.rootView);
                    // obtainMessage binds the message to splashAdView.handler, so sendMessage
                    // delivers what 1 with obj holding the boxed Integer 5 to that same handler.
                    Message message = splashAdView.handler.obtainMessage();
                    message.obj = 5;
                    message.what = 1;
                    splashAdView.handler.sendMessage(message);
                    // The callbacks are registered on the Application, so they are called for
                    // every activity in the app, not only the one passed in. Nothing in this
                    // method unregisters them.
                    splashAdView.activity.getApplication().registerActivityLifecycleCallbacks(splashAdView.lifecycleCallbacks);
                    return;
                } catch (Throwable e) {
                    if (splashAdView.listener != null) {
                        splashAdView.listener.onAdError("3003 渲染广告失败");
                        return;
                    }
                    return;
                }
            }
            // viewGroup is stored on the delegate before the check below, so even a null viewGroup
            // is recorded there.
            splashAdDelegate.viewGroup = viewGroup;
            // A null viewGroup and a delegate whose ready flag is false both report the same
            // message. Unlike the not-loaded branches further down, errorListener is kept
            // afterwards.
            if (viewGroup == null || !splashAdDelegate.ready) {
                if (splashAdDelegate.errorListener != null) {
                    splashAdDelegate.errorListener.onAdError("viewGroup is null");
                    return;
                }
                return;
            }
            // Any exception while sizing or attaching containerView is logged through reportError
            // with the 1020 tag and then sent to errorListener. The method stops there, before any
            // network show call.
            try {
                // When adConfig is not available, selectedConfig falls back to adConfig itself.
                // Otherwise it keeps whatever config the delegate already holds.
                if (!splashAdDelegate.adConfig.isAvailable()) {
                    splashAdDelegate.selectedConfig = splashAdDelegate.adConfig;
                }
                // The width and height come from adConfig, while the dspType passed along comes
                // from selectedConfig.
                splashAdDelegate.containerView.setSize(splashAdDelegate.adConfig.width, splashAdDelegate.adConfig.height, splashAdDelegate.selectedConfig.dspType);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                if (splashAdDelegate.containerView != null) {
                    splashAdDelegate.containerView.removeAllViews();
                    // Same detach-then-add rule as for splashView, so a container reused across
                    // calls can be attached again.
                    if (splashAdDelegate.containerView.getParent() != null) {
                        ((ViewGroup) splashAdDelegate.containerView.getParent()).removeView(splashAdDelegate.containerView);
                    }
                    viewGroup.addView(splashAdDelegate.containerView, layoutParams);
                }
            } catch (Exception e) {
                splashAdDelegate.reportError(splashAdDelegate.adConfig, "1020 catch", e.toString());
                if (splashAdDelegate.errorListener != null) {
                    splashAdDelegate.errorListener.onAdError("add view error");
                    return;
                }
                return;
            }
            // When loaded is false, nothing is shown and no error is reported. containerView stays
            // attached to viewGroup with no ad in it.
            if (splashAdDelegate.loaded) {
                if (!splashAdDelegate.adConfig.isAvailable()) {
                    splashAdDelegate.selectedConfig = splashAdDelegate.adConfig;
                }
                // Each known dspType checks its own loaded flag before showing. A dspType matching
                // none of the six strings shows nothing and reports nothing.
                if (splashAdDelegate.selectedConfig != null) {
                    if (splashAdDelegate.selectedConfig.dspType.equals("qa_gdt")) {
                        if (splashAdDelegate.gdtLoaded) {
                            try {
                                if (splashAdDelegate.containerView != null) {
                                    // The container is emptied so that the network's ad becomes
                                    // its only content.
                                    splashAdDelegate.containerView.removeAllViews();
                                }
                                // Here, NOFILL and SUBAD both use gdtSubAd and FIRSTAD uses
                                // gdtFirstAd. Any other itemType leaves the container empty
                                // without an error.
                                if (splashAdDelegate.selectedConfig.itemType == AdItemType.NOFILL.value || splashAdDelegate.selectedConfig.itemType == AdItemType.SUBAD.value) {
                                    splashAdDelegate.gdtSubAd.showAd(splashAdDelegate.containerView);
                                } else if (splashAdDelegate.selectedConfig.itemType == AdItemType.FIRSTAD.value) {
                                    splashAdDelegate.gdtFirstAd.showAd(splashAdDelegate.containerView);
                                }
                            } catch (Exception e) {
                                if (splashAdDelegate.errorListener != null) {
                                    splashAdDelegate.errorListener.onAdError("Display ad failure");
                                }
                            }
                        } else if (splashAdDelegate.errorListener != null) {
                            // After reporting that the ad is not loaded, errorListener is set to
                            // null, so later failures on this delegate are not reported to anyone.
                            // Every not-loaded branch below does the same.
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    } else if (splashAdDelegate.selectedConfig.dspType.equals("qa_oppo")) {
                        if (splashAdDelegate.oppoLoaded) {
                            // showOppoAd receives selectedConfig and is called without clearing
                            // containerView first.
                            splashAdDelegate.showOppoAd(splashAdDelegate.selectedConfig);
                        } else if (splashAdDelegate.errorListener != null) {
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    } else if (splashAdDelegate.selectedConfig.dspType.equals("qa_ks")) {
                        if (splashAdDelegate.ksLoaded) {
                            try {
                                if (splashAdDelegate.containerView != null) {
                                    splashAdDelegate.containerView.removeAllViews();
                                }
                                // showKsAd receives the activity passed into showSplashAd together
                                // with selectedConfig.
                                splashAdDelegate.showKsAd(splashAdDelegate.selectedConfig, activity);
                            } catch (Exception e) {
                                if (splashAdDelegate.errorListener != null) {
                                    splashAdDelegate.errorListener.onAdError("Display ad failure");
                                }
                            }
                        } else if (splashAdDelegate.errorListener != null) {
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    } else if (splashAdDelegate.selectedConfig.dspType.equals("qa_hads")) {
                        if (splashAdDelegate.hadsLoaded) {
                            try {
                                // The qa_hads ad is shown through show() with no container
                                // argument, and containerView is not cleared first.
                                splashAdDelegate.hadsAd.show();
                            } catch (Exception e) {
                                if (splashAdDelegate.errorListener != null) {
                                    splashAdDelegate.errorListener.onAdError("Display ad failure");
                                }
                            }
                        } else if (splashAdDelegate.errorListener != null) {
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    } else if (splashAdDelegate.selectedConfig.dspType.equals("qa_bd")) {
                        if (splashAdDelegate.bdLoaded) {
                            if (splashAdDelegate.selectedConfig.itemType == AdItemType.NOFILL.value || splashAdDelegate.selectedConfig.itemType == AdItemType.SUBAD.value) {
                                // NOFILL and SUBAD use the sub ads and FIRSTAD uses the first ads.
                                // supportsContainerShow chooses between showing into containerView
                                // and showing standalone. Any other itemType shows nothing.
                                if (SplashAdDelegate.supportsContainerShow()) {
                                    try {
                                        // The container-capable ad draws into containerView, which
                                        // was attached to viewGroup above.
                                        splashAdDelegate.baiduSubContainerAd.show(splashAdDelegate.containerView);
                                    } catch (Exception e) {
                                        if (splashAdDelegate.errorListener != null) {
                                            splashAdDelegate.errorListener.onAdError("Display ad failure");
                                            return;
                                        }
                                        return;
                                    }
                                } else {
                                    try {
                                        // The standalone variant is shown without containerView.
                                        splashAdDelegate.baiduSubAd.show();
                                    } catch (Exception e) {
                                        if (splashAdDelegate.errorListener != null) {
                                            splashAdDelegate.errorListener.onAdError("Display ad failure");
                                            return;
                                        }
                                        return;
                                    }
                                }
                            } else if (splashAdDelegate.selectedConfig.itemType == AdItemType.FIRSTAD.value) {
                                if (SplashAdDelegate.supportsContainerShow()) {
                                    try {
                                        splashAdDelegate.baiduFirstContainerAd.show(splashAdDelegate.containerView);
                                    } catch (Exception e) {
                                        if (splashAdDelegate.errorListener != null) {
                                            splashAdDelegate.errorListener.onAdError("Display ad failure");
                                            return;
                                        }
                                        return;
                                    }
                                } else {
                                    try {
                                        splashAdDelegate.baiduFirstAd.show();
                                    } catch (Exception e) {
                                        if (splashAdDelegate.errorListener != null) {
                                            splashAdDelegate.errorListener.onAdError("Display ad failure");
                                            return;
                                        }
                                        return;
                                    }
                                }
                            }
                        } else if (splashAdDelegate.errorListener != null) {
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    } else if (splashAdDelegate.selectedConfig.dspType.equals("qa_tt")) {
                        if (splashAdDelegate.ttLoaded) {
                            try {
                                if (splashAdDelegate.containerView != null) {
                                    splashAdDelegate.containerView.removeAllViews();
                                }
                                // As in the qa_gdt and qa_ks branches, containerView is emptied
                                // before showTtAd renders with selectedConfig.
                                splashAdDelegate.showTtAd(splashAdDelegate.selectedConfig);
                            } catch (Exception e) {
                                if (splashAdDelegate.errorListener != null) {
                                    splashAdDelegate.errorListener.onAdError("Display ad failure");
                                    return;
                                }
                                return;
                            }
                        } else if (splashAdDelegate.errorListener != null) {
                            splashAdDelegate.errorListener.onAdError("AD is not loaded");
                            splashAdDelegate.errorListener = null;
                        }
                    }
                }
            }
        }
    }

    /**
     * All release steps share one catch-all. If a step throws, the remaining steps are skipped,
     * but adDelegate is still set to null afterwards, so the delegate is dropped either way.
     */
    @Override
    public final void destroySplashAd() {
        SplashAdDelegate splashAdDelegate = adDelegate;
        if (splashAdDelegate != null) {
            try {
                if (splashAdDelegate.errorListener != null) {
                    splashAdDelegate.errorListener = null;
                }
                // Empties the delegate's listener list in place instead of replacing it.
                splashAdDelegate.listeners.clear();
                // The qa_gdt objects and fallbackAd are only dereferenced, while the qa_bd and
                // qa_hads objects have destroy() called before being nulled.
                if (splashAdDelegate.gdtSubAd != null) {
                    splashAdDelegate.gdtSubAd = null;
                }
                if (splashAdDelegate.gdtFirstAd != null) {
                    splashAdDelegate.gdtFirstAd = null;
                }
                if (splashAdDelegate.fallbackAd != null) {
                    splashAdDelegate.fallbackAd = null;
                }
                if (splashAdDelegate.baiduSubAd != null) {
                    splashAdDelegate.baiduSubAd.destroy();
                    splashAdDelegate.baiduSubAd = null;
                }
                if (splashAdDelegate.baiduFirstAd != null) {
                    splashAdDelegate.baiduFirstAd.destroy();
                    splashAdDelegate.baiduFirstAd = null;
                }
                if (splashAdDelegate.baiduSubContainerAd != null) {
                    splashAdDelegate.baiduSubContainerAd.destroy();
                    splashAdDelegate.baiduSubContainerAd = null;
                }
                if (splashAdDelegate.baiduFirstContainerAd != null) {
                    splashAdDelegate.baiduFirstContainerAd.destroy();
                    splashAdDelegate.baiduFirstContainerAd = null;
                }
                if (splashAdDelegate.hadsAd != null) {
                    splashAdDelegate.hadsAd.destroy();
                    splashAdDelegate.hadsAd = null;
                }
                if (splashAdDelegate.nativeAd != null) {
                    splashAdDelegate.nativeAd.destroyAd();
                }
                // containerView is emptied and then nulled, so showSplashAd on this delegate would
                // no longer have a container to attach.
                if (splashAdDelegate.containerView != null) {
                    splashAdDelegate.containerView.removeAllViews();
                    splashAdDelegate.containerView = null;
                }
                // Uses the same condition that selected the template path in showSplashAd to
                // decide whether closeSplash is needed.
                if (!TextUtils.isEmpty(splashAdDelegate.adConfig.nativeTemplateUrl) && splashAdDelegate.nativeRenderer != null) {
                    splashAdDelegate.nativeRenderer.closeSplash();
                }
                // AdSdkConfig.sdkConfig is a static field, so clearing it affects all code in the
                // process that reads it, not just this ad.
                if (SplashAdDelegate.getSdkConfig() != null) {
                    AdSdkConfig.sdkConfig = null;
                }
            } catch (Throwable ignored) {
            }
            adDelegate = null;
        }
    }
}
