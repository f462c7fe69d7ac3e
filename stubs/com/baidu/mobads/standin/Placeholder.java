// Stand-in for the Baidu (packages com.baidu.mobads.* including the new API com.baidu.mobads.sdk.api.*, and the old API com.baidu.mobad.feeds.*, com.baidu.mobads.AdView, InterstitialAd, com.baidu.mobads.rewardvideo, com.baidu.mobads.component, and any Baidu splash classes; DESIGN.md: with both on the class path the new paths run) SDK (an ad service that can't be had here): plain local behaviour, no network.
package com.baidu.mobads.standin;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shared pieces of the stand-ins: the main-looper post, the solid-colour placeholder with a word,
 * its close control, and the overlay over an activity's content.
 */
public final class Placeholder {
    /** The placeholder's background colour. */
    public static final int COLOR = 0xFF2F5BD8;
    /** The word the placeholder shows. */
    public static final String WORD = "BD ad";
    /** The text of the close control. */
    public static final String CLOSE_WORD = "关闭";

    private Placeholder() {
    }

    /** Runs the task later on the main looper. */
    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** True for null or "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * A FrameLayout filled with the solid colour and the word in white. A tap on it runs onClick
     * (when given); when onClose is given, a small "关闭" control in the top right corner runs it.
     */
    public static FrameLayout box(Context context, String word, final Runnable onClick, final Runnable onClose) {
        FrameLayout box = new FrameLayout(context);
        box.setBackgroundColor(COLOR);
        TextView label = new TextView(context);
        label.setText(word);
        label.setTextColor(Color.WHITE);
        label.setTextSize(20);
        label.setGravity(Gravity.CENTER);
        box.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClick != null) {
            box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClick.run();
                }
            });
        }
        if (onClose != null) {
            TextView close = new TextView(context);
            close.setText(CLOSE_WORD);
            close.setTextColor(Color.WHITE);
            close.setBackgroundColor(0x66000000);
            close.setPadding(16, 8, 16, 8);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClose.run();
                }
            });
            box.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return box;
    }

    /** The close control inside a box built with an onClose, or null. */
    public static View closeControl(ViewGroup box) {
        for (int i = 0; i < box.getChildCount(); i++) {
            View child = box.getChildAt(i);
            if (child instanceof TextView && CLOSE_WORD.contentEquals(((TextView) child).getText())) {
                return child;
            }
        }
        return null;
    }

    /** The activity behind the context (unwrapping ContextWrappers), or null. */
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

    /** Puts the view over the activity's content, filling its window. */
    public static void overlay(Activity activity, View view) {
        detach(view);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Removes the view from its parent, if it has one. */
    public static void detach(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Runs the task once the view is attached to a window: at once when it already is, else on
     * its first attach.
     */
    public static void onFirstAttach(View view, final Runnable task) {
        if (view.isAttachedToWindow()) {
            task.run();
            return;
        }
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                task.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
