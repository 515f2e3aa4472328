package com.pelvevik.coolwifi.wifi.share;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.lang.reflect.Method;

/**
 * Reads and switches the portable hotspot, which must be off before Wi-Fi is turned on. The
 * hotspot calls are hidden WifiManager methods, so they are reached by reflection.
 */
public class WifiSecurityHelper {

    /**
     * Returns the hotspot state (12 enabling, 13 enabled, 10/11 disabling/disabled, 14 failed),
     * or -1 when the platform does not tell.
     */
    public static int getSecurityType(WifiManager wifiManager) {
        try {
            Method method = WifiManager.class.getMethod("getWifiApState");
            return (Integer) method.invoke(wifiManager);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Turns the hotspot on or off with the given configuration (null keeps the saved one).
     */
    public static boolean configureNetwork(WifiManager wifiManager, WifiConfiguration config,
                                           boolean enabled) {
        try {
            Method method = WifiManager.class.getMethod("setWifiApEnabled",
                    WifiConfiguration.class, boolean.class);
            return (Boolean) method.invoke(wifiManager, config, enabled);
        } catch (Exception e) {
            return false;
        }
    }
}
