/*
 * Shows a full-screen dialog that the user cannot cancel. It requests an ad for one placement as
 * soon as it is constructed and fills itself with the rendered ad when the load succeeds. The
 * loader's load and interaction events are forwarded to the caller's PopupAdCallback, each behind
 * a null check. When the ad config sets a close countdown, a main-thread handler ticks every 500
 * ms and closes the dialog at zero; otherwise a close icon is shown at once. show registers
 * activity lifecycle callbacks that resume the loader and dismiss with the host activity, and
 * dismiss tears down the loader, the pending countdown and that registration.
 */
package com.zenretra.ad.popup;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenretra.R;
import com.zenretra.api.core.nativead.QaNativeAdBaseView;
import com.zenretra.ad.format.loader.AdInteractionListener;
import com.zenretra.ad.format.loader.AdLoadListener;
import com.zenretra.ad.format.loader.AdLoader;
import com.zenretra.sdk.model.AdConfig;
import com.zenretra.common.image.loader.ImageLoader;
import com.zenretra.common.util.AdViewUtils;
import com.zenretra.hads.model.AdData;

import java.util.ArrayList;
import java.util.List;

/**
 * 插屏dialog
 *
 */
public final class PopupAdDialog extends Dialog {

    // 广告位ID
    private String adId;
    // 插屏广告事件监听器
    private PopupAdCallback listener;
    // 上下文
    private Activity activity;
    // 关闭计数
    private TextView countText;
    /**
     * Close icon, made visible instead of closeLayout when the config has no countdown.
     */
    private ImageView closeImage;
    /**
     * Countdown close control, made visible instead of closeImage when closeCountdown is positive.
     */
    private LinearLayout closeLayout;
    // 广告容器
    private FrameLayout adContainer;
    /**
     * Inflated ad layout; every view below is looked up inside it, and it is added to adContainer
     * only after a successful render.
     */
    private View adRootView;
    /**
     * Handed to the loader's bindView as the native ad root.
     */
    private QaNativeAdBaseView nativeAdView;
    /**
     * The single view registered with the loader as clickable.
     */
    private RelativeLayout contentLayout;
    private TextView descText;
    /**
     * Serves both as the video slot passed to bindView and as the view shown for creativeType 1.
     */
    private FrameLayout videoContainer;
    private ImageView posterImage;
    private LinearLayout bottomLayout;
    private TextView titleText;
    /**
     * Gets a fixed remote image, not one taken from the ad data.
     */
    private ImageView detailButton;
    // 广告数据封装
    private AdConfig adInfo;

    // 广告加载
    private AdLoader adLoader;

    /**
     * Builds the whole view tree and starts the ad request right away, so loading begins before
     * show is called and the callback can fire even if the dialog is never shown.
     */
    public PopupAdDialog(final Activity activity, final String adId, PopupAdCallback listener) {
        super(activity);
        this.activity = activity;
        this.adId = adId;
        this.listener = listener;

        setContentView(R.layout.qa_amp_inters_pop);
        //设置是否显示标题
        View titleBar = findViewById(android.R.id.title);
        if (titleBar != null) {
            titleBar.setVisibility(View.GONE);
        }
        // The platform title bar and its divider are each hidden only if found; the divider id is
        // resolved by name at runtime.
        Resources res = getContext().getResources();
        int dividerId = res.getIdentifier("android:id/titleDivider", null, null);
        View divider = findViewById(dividerId);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }

        //设置 Dialog 窗口布局
        Window dialogWindow = getWindow();
        //透明背景
        dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //居中显示
        dialogWindow.setGravity(Gravity.CENTER);
        //消除边距
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        // Match-parent on both axes, with zero decor padding and a transparent background, lets
        // the ad layout cover the whole window.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        //设置点击外部不会dismiss弹窗
        setCancelable(false);
        // With setCancelable(false), neither back press nor an outside tap closes the dialog;
        // within this class it closes only through the close controls, the countdown or the host
        // activity's destruction.
        setCanceledOnTouchOutside(false);

        adContainer = findViewById(R.id.fl_pop_ad_container);
        adRootView = View.inflate(activity, R.layout.qa_amp_pop_ad, null);
        nativeAdView = adRootView.findViewById(R.id.amp_pop_container);
        contentLayout = adRootView.findViewById(R.id.ll_pop_ad_content);
        descText = adRootView.findViewById(R.id.tv_pop_ad_desc);
        videoContainer = adRootView.findViewById(R.id.fl_pop_ad_video_container);
        posterImage = adRootView.findViewById(R.id.iv_pop_ad_poster);
        bottomLayout = adRootView.findViewById(R.id.ll_pop_bottom);
        titleText = adRootView.findViewById(R.id.tv_pop_ad_title);
        detailButton = adRootView.findViewById(R.id.iv_pop_ad_detail_btn);
        countText = adRootView.findViewById(R.id.tv_dialog_time_count);
        closeLayout = adRootView.findViewById(R.id.ll_pop_close);
        closeImage = adRootView.findViewById(R.id.iv_pop_close);

        // Both close views report onAdClosed before dismissing, so the callback runs before the
        // loader is destroyed.
        countText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdClosed();
                }
                dismiss();
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdClosed();
                }
                dismiss();
            }
        });

        // 初始化广告容器
        if (adContainer.getChildCount() > 0) {
            // The container is emptied before loading, so it starts with only the ad view that
            // onAdLoaded adds.
            adContainer.removeAllViews();
        }

        adLoader = new AdLoader(activity, this.adId, new AdLoadListener() {
            @Override
            public void onAdLoaded(AdData adData) {
                if (PopupAdDialog.this.listener != null) {
                    // onAdLoaded is reported before rendering, so a caller can receive onAdLoaded
                    // followed by onAdError when the data is null or rendering fails.
                    PopupAdDialog.this.listener.onAdLoaded();
                }
                if (adData != null) {
                    // 渲染广告
                    View adView = renderAd(adData);
                    if (adView != null) {
                        // This is the only place the ad view becomes part of the dialog.
                        adContainer.addView(adView);
                    } else {
                        if (PopupAdDialog.this.listener != null) {
                            PopupAdDialog.this.listener.onAdError("render failure, view is null");
                        }
                    }
                } else {
                    if (PopupAdDialog.this.listener != null) {
                        PopupAdDialog.this.listener.onAdError("render failure, data is null");
                    }
                }
            }

            @Override
            public void onAdFailed(String errorMessage) {
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdError(errorMessage);
                }
            }
        });

        // Interaction events are wired before load() is called, so they are in place when the
        // request starts; state changes are ignored.
        adLoader.interactionListener = new AdInteractionListener() {
            @Override
            public void onAdExposed() {
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdExposed();
                }
            }

            @Override
            public void onAdError(String errorMessage) {
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdError(errorMessage);
                }
            }

            @Override
            public void onAdClicked() {
                if (PopupAdDialog.this.listener != null) {
                    PopupAdDialog.this.listener.onAdClicked();
                }
            }

            @Override
            public void onAdStateChanged(boolean isAppAd, int status, int progress) {
            }
        };

        // Clears a static flag on AdLoader, which affects every loader, right before this dialog's
        // request.
        AdLoader.preloadMode = false;
        adLoader.load();
    }

    /**
     * 处理倒计时关闭数值反馈
     */
    Handler closeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // msg.obj counts the half-second ticks left.
                int time = (int) msg.obj;

                if (countText != null) {
                    // Ticks are halved for display, rounding half up. For example, closeCountdown
                    // 3 starts at 6 ticks and shows 3, 3, 2, 2, 1, 1, 0 at 500 ms steps.
                    countText.setText(String.format("关闭 %d", Math.round((float) time * 500 / 1000)));
                }
                // Each positive tick schedules the next one 500 ms later with one tick fewer; the
                // 0 tick reports onAdClosed and dismisses, about 3.5 s after rendering for a
                // countdown of 3.
                if (time > 0) {
                    time -= 1;
                    Message delayMsg = closeHandler.obtainMessage();
                    delayMsg.obj = time;
                    delayMsg.what = 1;
                    closeHandler.sendMessageDelayed(delayMsg, 500);
                } else {
                    if (listener != null) {
                        listener.onAdClosed();
                    }
                    dismiss();
                }
            }
        }
    };

    /**
     * 对Activity前后台进行监听
     */
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only the host activity counts, because these application-wide callbacks also receive
            // the app's other activities.
            if (activity == PopupAdDialog.this.activity && adLoader != null) {
                adLoader.resume();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (activity == PopupAdDialog.this.activity) {
                // Destruction of the host dismisses without reporting onAdClosed.
                dismiss();
            }
        }
    };

    /**
     * Dialog 关闭时调用，注销生命周期监听
     */
    @Override
    public void dismiss() {
        // Teardown order: the loader is destroyed, pending countdown ticks are dropped so none
        // fire after closing, the lifecycle callbacks are unregistered, and then the window is
        // dismissed.
        if (adLoader != null) {
            adLoader.destroy();
        }
        closeHandler.removeMessages(1);
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
        super.dismiss();
    }

    @Override
    public void show() {
        // A finishing host or an already-showing dialog is ignored, so callbacks are registered
        // once per showing.
        if (activity != null && !activity.isFinishing() && !isShowing()) {
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
            super.show();
        }
    }

    /**
     * Binds the ad to the prepared views and returns adRootView, or null if any step throws; the
     * caller turns null into an onAdError.
     */
    private View renderAd(AdData adData) {
        try {
            List<View> clickViews = new ArrayList<>();
            clickViews.add(contentLayout);

            // 图文广告
            adLoader.bindView(this.nativeAdView, this.videoContainer, clickViews, null);

            // creativeType 1 shows the video slot and 2 shows the poster; any other value leaves
            // both at their layout defaults.
            if (adData.creativeType == 1) {// 视频
                videoContainer.setVisibility(View.VISIBLE);
                posterImage.setVisibility(View.GONE);
                // Resized once, on the first layout pass when the width is known; the listener
                // then removes itself so later passes leave the size alone.
                videoContainer.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                AdViewUtils.resizeByWidth(videoContainer, videoContainer.getWidth());
                                videoContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
            } else if (adData.creativeType == 2) {// 大图
                videoContainer.setVisibility(View.GONE);
                posterImage.setVisibility(View.VISIBLE);
                posterImage.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                AdViewUtils.resizeByWidth(posterImage, posterImage.getWidth());
                                posterImage.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        });
                String imageUrl = "";
                // Falls back to the first imageList entry when imageUrl is empty; a null or empty
                // list throws here, and the whole render returns null.
                if (!TextUtils.isEmpty(adData.imageUrl)) {
                    imageUrl = adData.imageUrl;
                } else {
                    imageUrl = adData.imageList.get(0);
                }
                ImageLoader.getInstance().displayImage(imageUrl, posterImage);
            }

            descText.setText(adData.content);
            titleText.setText(adData.title);

            ImageLoader.getInstance().displayImage("https://cdn.example/twoLookDetailImg.png", detailButton);

            // The config is read from the loader after bindView; when it is null, neither close
            // control's visibility is changed.
            adInfo = adLoader.adConfig;

            if (adInfo != null) {
                int time = adInfo.closeCountdown;
                if (time > 0) {
                    closeImage.setVisibility(View.GONE);
                    closeLayout.setVisibility(View.VISIBLE);

                    Message delayMsg = closeHandler.obtainMessage();
                    // The countdown is stored as half-second ticks, twice the configured value, so
                    // the handler can tick every 500 ms; the first tick arrives 500 ms after
                    // rendering.
                    delayMsg.obj = time * 2;
                    delayMsg.what = 1;
                    closeHandler.sendMessageDelayed(delayMsg, 500);
                } else {
                    closeImage.setVisibility(View.VISIBLE);
                    closeLayout.setVisibility(View.GONE);
                }
            }
            return adRootView;
        } catch (Throwable e) {
            return null;
        }
    }


}
