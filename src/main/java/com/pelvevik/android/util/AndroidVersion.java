package com.pelvevik.android.util;

import android.os.Build;

/**
 * Checks of the platform's API level.
 */
public final class AndroidVersion {

    private static final int SDK = Build.VERSION.SDK_INT;

    private AndroidVersion() {
    }

    public static boolean hasFroyo() {
        return SDK >= Build.VERSION_CODES.FROYO;
    }

    public static boolean hasHoneycomb() {
        return SDK >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isHoneycombOrLater() {
        return hasHoneycomb();
    }

    /** Property animations exist from Honeycomb. */
    public static boolean supportsAnimation() {
        return hasHoneycomb();
    }

    /** Before Ice Cream Sandwich. */
    public static boolean isLegacyPlatform() {
        return SDK < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /** View.SYSTEM_UI_FLAG_* exist from Ice Cream Sandwich. */
    public static boolean supportsSystemUiVisibility() {
        return SDK >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean hasJellyBean() {
        return SDK >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isJellyBeanOrLater() {
        return hasJellyBean();
    }

    public static boolean hasJellyBeanMr1() {
        return SDK >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /** From JB MR1 the Wi-Fi settings live in Settings.Global. */
    public static boolean isModernApi() {
        return hasJellyBeanMr1();
    }

    /** From JB MR1 apps may no longer write Settings.Global values such as the Wi-Fi sleep policy. */
    public static boolean isSystemSettingRestricted() {
        return hasJellyBeanMr1();
    }

    public static boolean hasJellyBeanMr2() {
        return SDK >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /** WebSettings.setSavePassword is deprecated from JB MR2. */
    public static boolean isSavePasswordDeprecated() {
        return hasJellyBeanMr2();
    }

    public static boolean hasKitKat() {
        return SDK >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isKitKatOrLater() {
        return hasKitKat();
    }

    public static boolean hasTranslucentStatus() {
        return hasKitKat();
    }

    public static boolean isTranslucentStatusSupported() {
        return hasKitKat();
    }

    public static boolean supportsStatusBarTint() {
        return hasKitKat();
    }

    public static boolean hasLollipop() {
        return SDK >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isLollipop() {
        return hasLollipop();
    }
}
