package com.pelvevik.coolwifi.util;

/**
 * Local broadcast actions of the Wi-Fi info screen and the legacy home screen.
 */
public final class BroadcastActions {

    public static final String WIFI_INFO_ACTION = IntentKeys.ACTION_PREFIX + "WIFI_INFO";
    public static final String AP_SUMMARY_CHANGED = IntentKeys.ACTION_PREFIX + "AP_SUMMARY_CHANGED";
    public static final String MAIN_FRAGMENT_ACTION = IntentKeys.ACTION_PREFIX + "MAIN_FRAGMENT";
    public static final String CONNECTION_STATE_CHANGED =
            IntentKeys.ACTION_PREFIX + "CONNECTION_STATE_CHANGED";

    private BroadcastActions() {
    }
}
