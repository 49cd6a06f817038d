/*
 * Static helpers that read the context's resources and display metrics on every call; nothing is
 * cached, so each result reflects the current configuration.
 */
package com.norveto.dev.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, status-bar height and dp to px conversion.
 */
public class ScreenUtils {

    /**
     * {width, height} of the display in px.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * The status bar height in px, or 0 when the system does not define it.
     */
    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own dimen by name; getIdentifier returns 0 when it is not
        // found, which the next line turns into 0 px.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static float dp2px(Context context, float dp) {
        // density is px per dp, e.g. 2.75 on a 440 dpi screen, so 8 dp gives 22 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * dp2px rounded to whole px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp2px(context, dp));
    }
}
