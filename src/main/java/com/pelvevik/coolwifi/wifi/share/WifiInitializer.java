package com.pelvevik.coolwifi.wifi.share;

import com.pelvevik.coolwifi.config.OnlineConfig;
import com.pelvevik.coolwifi.util.NotifyPrefs;

/**
 * Applies the online "top_notify" switch (non-zero: on) to the ongoing notification setting.
 */
public final class WifiInitializer {

    private WifiInitializer() {
    }

    public static void initialize() {
        NotifyPrefs.setAutoNotifyEnabled(OnlineConfig.getInt(OnlineConfig.TOP_NOTIFY,
                NotifyPrefs.isAutoNotifyEnabled() ? 1 : 0) != 0);
    }
}
