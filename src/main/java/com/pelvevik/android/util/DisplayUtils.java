/*
 * Reads screen size and density from the context's resource display metrics. It converts dp to
 * pixels by multiplying by the density and rounding; dipToPx, dip2px and dp2px are the same
 * conversion.
 */
package com.pelvevik.android.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size, density and dp conversions.
 */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int dpToPx(Context context, float dp) {
        // With density 1.5, 10dp gives 15 px and 3dp gives round(4.5) = 5 px.
        return Math.round(dp * getDensity(context));
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    /** The status bar height from the platform dimension, 25dp where it has none. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so only a positive id
        // is read. The fallback of 25dp comes to 50 px at density 2.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : dpToPx(context, 25);
    }
}
