package com.zenretra.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of ad views and of the screen, and the ad SDKs' version numbers.
 */
public final class AdViewUtils {
    private AdViewUtils() {
    }

    /**
     * Gives the view the given width and a 16:9 height.
     */
    public static void resizeByWidth(View view, int width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null && width > 0) {
            params.width = width;
            params.height = width * 9 / 16;
            view.setLayoutParams(params);
        }
    }

    /**
     * A version such as "4.320.1190" or "1320" as the number its digits make: 43201190, 1320; 0
     * when it holds none.
     */
    public static int parseVersion(String version) {
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
