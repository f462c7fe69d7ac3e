/*
 * Draws a moving white gradient band over the children after they are drawn. startShimmerAnimation
 * schedules the frame Runnable, which advances elapsed by 16 ms and reposts itself.
 * stopShimmerAnimation removes it, and dispatchDraw skips the band while the shimmer is not
 * running.
 */
package com.zenretra.cpl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A layout over whose children a light band sweeps from left to right, again and again, while
 * the shimmer runs.
 */
public class ShimmerLayout extends FrameLayout {
    private static final long FRAME_MILLIS = 16L;
    private static final long SWEEP_MILLIS = 1500L;
    private final Paint paint = new Paint();
    private boolean running;
    private long elapsed;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // Wraps within one sweep: after 1488 ms the next frame gives 1504 % 1500 = 4.
            elapsed = (elapsed + FRAME_MILLIS) % SWEEP_MILLIS;
            invalidate();
            postDelayed(this, FRAME_MILLIS);
        }
    };

    public ShimmerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public void startShimmerAnimation() {
        // Without this check, a second start while running would schedule a second frame loop.
        if (!running) {
            running = true;
            elapsed = 0;
            postDelayed(frame, FRAME_MILLIS);
        }
    }

    public void stopShimmerAnimation() {
        running = false;
        removeCallbacks(frame);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!running || getWidth() == 0) {
            return;
        }
        float band = getWidth() / 3f;
        // Moves the band's left edge from -band (just off the left side) toward the right edge;
        // e.g. width 300 gives band 100, and at 750 ms left = -100 + 400 * 0.5 = 100.
        float left = -band + (getWidth() + band) * elapsed / SWEEP_MILLIS;
        paint.setShader(new LinearGradient(left, 0, left + band, 0,
                new int[]{0x00FFFFFF, 0x99FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
