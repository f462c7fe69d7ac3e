// Stand-in for the TT (package com.bytedance.sdk.openadsdk.*) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Helpers shared by the stand-in's classes: main-looper posts and the placeholder views. */
final class StandIn {
    static final String CLOSE_WORD = "关闭";

    private StandIn() {
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * A solid-colour box with a white word in the middle and a small "关闭" control in the top-right
     * corner. A tap on the box runs onClick; a tap on the control runs onClose.
     */
    static FrameLayout placeholder(Context context, String word, int colour,
            View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(colour);
        box.setClickable(true);
        box.setOnClickListener(onClick);

        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        TextView close = new TextView(context);
        close.setText(CLOSE_WORD);
        close.setContentDescription("close");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(0x66000000);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        int pad = dpToPx(context, 4);
        close.setPadding(pad * 2, pad, pad * 2, pad);
        close.setClickable(true);
        close.setOnClickListener(onClose);
        box.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return box;
    }

    /** Puts the view over the activity's content, filling the window. */
    static void overlay(Activity activity, View view) {
        detach(view);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    static void detach(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
