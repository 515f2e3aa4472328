/*
 * Holds string constants naming app features; the private constructor stops instantiation. The
 * keys mix capitalized and lowercase forms, such as "PullToScan" and "invite", so callers should
 * use the constants rather than retype the strings.
 */
package com.pelvevik.coolwifi.analytics;

/**
 * 功能标识定义类。
 */
public class FeatureKeys {
    private FeatureKeys() {}

    public static final String PULL_TO_SCAN = "PullToScan";

    public static final String MARK_BTN = "MarkBtn";

    public static final String SETTINGS = "Settings";

    public static final String AUTO_START = "AutoStart";

    public static final String OPEN_MAIN = "OpenMain";

    public static final String ADD_WIFI = "AddWifi";

    public static final String BARCODE = "Barcode";

    public static final String SMART_CONNECT = "SmartConnect";

    public static final String SHARE = "Share";

    public static final String NOTIF_ONGOING = "Notif_Ongoing";

    public static final String NOTIF_UNLOCK = "Notif_Unlock";

    public static final String NOTIF_TOP = "Notif_Top";

    public static final String INVITE = "invite";

    public static final String VIDEO = "video";

    public static final String ORDER = "order";

    public static final String APSHARE_FORCE = "apshare_force";

    public static final String CREDIT = "credit";

    public static final String JS_INTERFACE = "js_interface";

    public static final String UNLOCK = "unlock";
}
