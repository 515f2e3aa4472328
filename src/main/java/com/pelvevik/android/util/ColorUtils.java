package com.pelvevik.android.util;

import android.graphics.Color;

/**
 * Color blending and alpha.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** color1 weighted by ratio and color2 by 1 - ratio: ratio 1 gives color1, 0 gives color2. */
    public static int blendColors(int color1, int color2, float ratio) {
        float inverse = 1f - ratio;
        float r = Color.red(color1) * ratio + Color.red(color2) * inverse;
        float g = Color.green(color1) * ratio + Color.green(color2) * inverse;
        float b = Color.blue(color1) * ratio + Color.blue(color2) * inverse;
        return Color.rgb((int) r, (int) g, (int) b);
    }

    public static int interpolateColor(int color1, int color2, float ratio) {
        return blendColors(color1, color2, ratio);
    }

    /** The color with its alpha replaced (0-255). */
    public static int withAlpha(int color, int alpha) {
        return Color.argb(alpha & 0xff, Color.red(color), Color.green(color), Color.blue(color));
    }
}
