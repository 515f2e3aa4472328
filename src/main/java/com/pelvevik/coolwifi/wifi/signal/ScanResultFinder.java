/*
 * Finds, in the WifiManager's latest scan results, the first entry whose SSID and security type
 * both match the ones requested, by comparing "ssid_security" keys built the same way on both
 * sides. It returns null when Wi-Fi is off, when there are no results, or when nothing matches.
 */
package com.pelvevik.coolwifi.wifi.signal;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.util.List;

/**
 * 扫描查找器。
 */
public final class ScanResultFinder {

    private ScanResultFinder() {}

    public static ScanResult findScanResult(WifiManager wifiManager, String ssid,
                                            int security) {
        if (!wifiManager.isWifiEnabled()) {
            return null;
        }
        // Example: SSID "Home" with security 2 gives "Home_2", so a network with the same name but
        // a different security type does not match.
        String key = buildKey(ssid, security);
        ScanResult result = null;
        List<ScanResult> scanResults = wifiManager.getScanResults();
        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                String name = scanResult.SSID;
                // Skip ad-hoc networks, and match nothing when no SSID is given.
                if (ssid == null || ssid.length() == 0 || scanResult.capabilities.contains("[IBSS]")) {
                    continue;
                }

                int scanSecurity = AccessPoint.securityFromScan(scanResult);
                String scanKey = buildKey(name, scanSecurity);
                if (key.equals(scanKey)) {
                    return scanResult;
                }
            }
        }
        return result;
    }

    private static String buildKey(String ssid, int security) {
        return ssid + "_" + security;
    }


}
