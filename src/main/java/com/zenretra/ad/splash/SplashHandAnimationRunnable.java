/*
 * When run, adds the splash's interaction hint: interaction styles 1 and 2 get a looping hand
 * animation placed at the bottom centre of the splash container, and any other style shows and
 * starts the shimmer instead. Any exception is printed and swallowed, so a missing view or config
 * leaves the splash without a hint.
 */
package com.zenretra.ad.splash;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenretra.R;
import com.zenretra.ad.anim.HandAnimator;

/**
 * 手势指示器推迟执行
 *
 */
public final class SplashHandAnimationRunnable implements Runnable {

    private final SplashAdView splashAdView;

    public SplashHandAnimationRunnable(SplashAdView splashAdView) {
        this.splashAdView = splashAdView;
    }

    @Override
    public void run() {

        try {
            // Reads the placement config that the splash loaded.
            if (splashAdView.adInfo.interactionStyle == 1 || splashAdView.adInfo.interactionStyle == 2) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                // LayoutParams margins are in pixels, so this is 180 px.
                params.bottomMargin = 180;

                View handLayout = LayoutInflater.from(splashAdView.contextRef.get()).inflate(R.layout.qa_amp_splash_region_view, null);
                ImageView handImage = handLayout.findViewById(R.id.qa_amp_stand_hand);

                handLayout.setLayoutParams(params);
                splashAdView.splashView.addView(handLayout);

                // Six frames, played in order and looped.
                int[] handRes = new int[]{R.drawable.qa_amp_hand_01, R.drawable.qa_amp_hand_02, R.drawable.qa_amp_hand_03,
                        R.drawable.qa_amp_hand_04, R.drawable.qa_amp_hand_05, R.drawable.qa_amp_hand_06};
                HandAnimator.HandAnimationCallback animator = HandAnimator.getInstance().create(handImage, handRes);
                // Stored on the splash so closeSplash and a failed load can stop it.
                splashAdView.handAnimator = animator;
                animator.prepare();
                animator.enableLoop();
                animator.start();
            } else {
                splashAdView.shimmerLayout.setVisibility(View.VISIBLE);
                splashAdView.shimmerLayout.startShimmerAnimation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
