package com.alvalin.vctb.utils;

import android.content.Context;

/**
 * Sizes on the screen in pixels.
 */
public class DensityUtils {

    /** dp to whole pixels for the screen density, e.g. 30 dp at 3x → 90 px. */
    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
