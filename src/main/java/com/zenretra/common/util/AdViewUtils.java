package com.zenretra.common.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes of ad views.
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
}
