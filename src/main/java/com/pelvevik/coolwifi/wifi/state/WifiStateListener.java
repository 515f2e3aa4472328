package com.pelvevik.coolwifi.wifi.state;

import com.pelvevik.coolwifi.wifi.AccessPoint;

/**
 * Receives the states of WifiStateManager on the main thread.
 */
public interface WifiStateListener {
    /**
     * ap is the connected access point for CONNECTED, otherwise null.
     */
    void onWifiStateChanged(WifiState state, AccessPoint ap);
}
