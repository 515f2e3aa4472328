package com.pelvevik.coolwifi.wifi.state;

/**
 * Wi-Fi states that WifiStateManager reports to its listeners.
 */
public enum WifiState {
    INIT,
    WLAN_ENABLING,
    WLAN_ENABLED,
    WLAN_DISABLED,
    WLAN_FAILED,
    WLAN_UNKNOW,
    IDLE,
    CONNECTING,
    CONNECTED,
    DISCONNECTED,
    CONNECTION_FAILED,
    NO_ACCESS_POINTS
}
