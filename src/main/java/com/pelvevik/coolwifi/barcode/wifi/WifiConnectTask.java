package com.pelvevik.coolwifi.barcode.wifi;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.google.zxing.client.result.WifiParsedResult;
import com.pelvevik.android.base.TaskQueue;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.share.PasswordValidator;

/**
 * Joins the network a Wi-Fi barcode names: adds its configuration and connects to it through
 * WifiController. The result tells whether the connect was started.
 */
class WifiConnectTask extends TaskQueue<WifiParsedResult, Boolean> {

    private final WifiManager wifiManager;

    WifiConnectTask(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    @Override
    protected Boolean doInBackground(WifiParsedResult... targets) {
        WifiParsedResult target = targets[0];
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = PasswordValidator.toQuotedSsid(target.getSsid());
        config = PasswordValidator.buildConfig(config, getSecurity(target.getNetworkEncryption()),
                target.getPassword());
        int networkId = wifiManager.addNetwork(config);
        return networkId != -1 && WifiController.getInstance().connectNetwork(networkId);
    }

    /**
     * The barcode's T: field: WEP, nopass (or none) for an open network, else a WPA key.
     */
    private static int getSecurity(String encryption) {
        if (AccessPoint.SECURITY_NAME_WEP.equalsIgnoreCase(encryption)) {
            return AccessPoint.SECURITY_WEP;
        }
        if (encryption == null || encryption.isEmpty() || "nopass".equalsIgnoreCase(encryption)) {
            return AccessPoint.SECURITY_OPEN;
        }
        return AccessPoint.SECURITY_PSK;
    }
}
