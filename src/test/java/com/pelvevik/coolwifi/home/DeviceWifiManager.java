package com.pelvevik.coolwifi.home;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Robolectric's WifiManager, with updateNetwork changing only the fields it is given (here the
 * priority), as the platform does, instead of replacing the saved network.
 */
@Implements(WifiManager.class)
public class DeviceWifiManager extends ShadowWifiManager {

    @Implementation
    @Override
    protected int updateNetwork(WifiConfiguration config) {
        for (WifiConfiguration saved : getConfiguredNetworks()) {
            if (saved.networkId == config.networkId) {
                saved.priority = config.priority;
                return super.updateNetwork(saved);
            }
        }
        return -1;
    }
}
