/*
 * Reads the device's WiFi MAC and IPv4 address from WifiManager. When WiFi is off or has no
 * connection info, it returns null for the MAC and address 0 for the IP. IP text is built from the
 * int with its low byte first, and getReversedIpAddress swaps the byte order before formatting.
 */
package com.pelvevik.android.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {

    private static final int BYTE_MASK = 0xFF;

    private WifiUtils() {
    }

    public static String getMacAddress(Context context) {
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getMacAddress();
            }
        }
        return null;
    }

    public static String getIpAddress(Context context) {
        return getIpAddressText(context, false);
    }

    static String getIpAddressText(Context context, boolean numeric) {
        int ip = readIpAddressInt(context);
        // numeric gives the raw int as a decimal number instead of dotted text.
        return numeric ? String.valueOf(ip) : formatIpv4(ip);
    }

    private static int readIpAddressInt(Context context) {
        WifiManager wifiManager =
                (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.isWifiEnabled()) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                return wifiInfo.getIpAddress();
            }
        }
        return 0;
    }

    private static String formatIpv4(int ip) {
        return (ip & BYTE_MASK) + "." + ((ip >> 8) & BYTE_MASK)
                + "." + ((ip >> 16) & BYTE_MASK) + "." + ((ip >> 24) & BYTE_MASK);
    }

    public static String getReversedIpAddress(Context context, boolean numeric) {
        int ip = readIpAddressInt(context);
        ip = reverseByteOrder(ip);
        return numeric ? String.valueOf(ip) : formatIpv4(ip);
    }

    private static int reverseByteOrder(int source) {
        byte[] bytes = {(byte) source, (byte) (source >> 8), (byte) (source >> 16), (byte) (source >> 24)};
        int a = (bytes[0] & BYTE_MASK) << 24;
        int b = (bytes[1] & BYTE_MASK) << 16;
        int c = (bytes[2] & BYTE_MASK) << 8;
        int d = bytes[3] & BYTE_MASK;
        return a | b | c | d;
    }
}
