/*
 * Preset item for the operator Wi-Fi data, stored under CONFIG_KEY with its version under a
 * separate key. Once the item is applied, OperatorManager reloads and notifies its callbacks.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.coolwifi.preset.PresetItem;

public class OperatorWifiConfig extends PresetItem {
    public static final String CONFIG_KEY = "operator_wifi";
    private static final String CONFIG_VERSION_KEY = "operator_wifi_v";

    public OperatorWifiConfig() {
        super(CONFIG_VERSION_KEY, CONFIG_KEY);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
        OperatorManager.getInstance().reload();
    }
}
