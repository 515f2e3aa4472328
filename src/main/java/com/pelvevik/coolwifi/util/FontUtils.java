/*
 * Loads the Roboto typeface from the app assets and keeps it behind a SoftReference. Later calls
 * reuse it until the garbage collector clears it, and then it is loaded again.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.graphics.Typeface;

import java.lang.ref.SoftReference;

public class FontUtils {

    private static SoftReference<Typeface> cachedTypeface;

    private FontUtils() {
    }

    /**
     * 获取 Roboto 字体，使用软引用缓存。
     */
    public static Typeface getRobotoTypeface(Context context) {
        SoftReference<Typeface> ref = cachedTypeface;
        Typeface typeface = ref == null ? null : ref.get();
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(),
                    "fonts/roboto.ttf");
            cachedTypeface = new SoftReference<Typeface>(typeface);
        }

        return typeface;
    }
}
