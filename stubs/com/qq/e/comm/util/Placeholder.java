// Stand-in for the GDT (Tencent, packages com.qq.e.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.qq.e.comm.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared helpers of the stand-in's ads: the solid-colour placeholder (a word in the middle, a
 * "关闭" close control in the top right corner), the full-screen overlay and main-looper posting.
 */
public final class Placeholder {
    /** Text of the close control inside every placeholder. */
    public static final String CLOSE_WORD = "关闭";
    /** Error code for a load with an empty code id. */
    public static final int ERROR_EMPTY_ID = 4001;
    /** Error code for a full-screen show without an Activity to show over. */
    public static final int ERROR_NO_ACTIVITY = 4002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private Placeholder() {
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static boolean isEmpty(String id) {
        return id == null || id.length() == 0;
    }

    /**
     * Turns {@code root} into the placeholder: solid background, {@code word} in white, and a close
     * control that runs {@code onClose}. A tap on the root itself runs {@code onTap}.
     */
    public static void decorate(FrameLayout root, int color, String word,
            final Runnable onTap, final Runnable onClose) {
        Context context = root.getContext();
        root.setBackgroundColor(color);

        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText(CLOSE_WORD);
        close.setContentDescription(CLOSE_WORD);
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setPadding(16, 8, 16, 8);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTap.run();
            }
        });
    }

    /** The Activity behind {@code context} (unwrapping ContextWrappers), or null. */
    public static Activity activityOf(Context context) {
        Context c = context;
        while (c != null) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            if (!(c instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) c).getBaseContext();
            if (base == c) {
                return null;
            }
            c = base;
        }
        return null;
    }

    /** Puts {@code overlay} over the whole window of {@code activity} (on its decor view). */
    public static void showOver(Activity activity, View overlay) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.bringToFront();
    }

    /** Takes {@code view} off its parent, if it has one. */
    public static void remove(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
