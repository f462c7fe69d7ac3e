/*
 * Steps an ImageView through a list of drawable ids on the main looper. The shared HandAnimator
 * only creates one HandAnimationCallback per view. That callback is the Runnable it reposts to
 * itself every FRAME_MILLIS until the last frame, or forever once looping is on. The expected
 * order is prepare() to show frame 0, then start(), and stop() to halt.
 */
package com.zenretra.ad.anim;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Plays frame animations on image views: each frame shows in turn for FRAME_MILLIS.
 */
public final class HandAnimator {
    static final long FRAME_MILLIS = 120L;
    /**
     * Eagerly created singleton; it holds no state of its own, so every caller shares it freely.
     */
    private static final HandAnimator instance = new HandAnimator();

    public static HandAnimator getInstance() {
        return instance;
    }

    public HandAnimationCallback create(ImageView imageView, int[] frames) {
        return new HandAnimationCallback(imageView, frames);
    }

    public static final class HandAnimationCallback implements Runnable {
        /**
         * Bound to the main looper, so frame changes touch the ImageView on the UI thread
         * whichever thread calls start().
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final ImageView imageView;
        private final int[] frames;
        private boolean loop;
        /**
         * Position in frames of the image now shown; prepare() resets it to 0, and frames must
         * hold at least one id because prepare reads frames[0].
         */
        private int index;

        HandAnimationCallback(ImageView imageView, int[] frames) {
            this.imageView = imageView;
            this.frames = frames;
        }

        /** Shows the first frame. */
        public void prepare() {
            index = 0;
            imageView.setImageResource(frames[0]);
        }

        /** Starts over after the last frame instead of stopping there. */
        public void enableLoop() {
            loop = true;
        }

        public void start() {
            // Dropping any pending post first keeps a repeated start() from running two chains at
            // once, which would halve the frame time.
            handler.removeCallbacks(this);
            handler.postDelayed(this, FRAME_MILLIS);
        }

        public void stop() {
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // With 3 frames and no loop, index goes 0→1→2 at 120 and 240 ms after start, then
            // 2+1<3 fails and the chain ends on frame 2. With loop on, (2+1)%3 wraps to 0 and the
            // chain keeps going.
            if (index + 1 < frames.length || loop) {
                index = (index + 1) % frames.length;
                imageView.setImageResource(frames[index]);
                handler.postDelayed(this, FRAME_MILLIS);
            }
        }
    }
}
