package com.zenretra.cpl.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/**
 * An image view clipped to a circle, or to a rectangle with round corners.
 */
public class RoundImageView extends ImageView {
    private boolean circle = true;

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int size = Math.min(view.getWidth(), view.getHeight());
                if (circle) {
                    outline.setOval(0, 0, size, size);
                } else {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), size / 6f);
                }
            }
        });
    }

    /** true clips to a circle, false to round corners. */
    public void setType(boolean circle) {
        this.circle = circle;
        invalidateOutline();
    }
}
