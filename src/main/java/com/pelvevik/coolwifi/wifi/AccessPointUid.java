/*
 * Derives a hex uid for an access point from its SSID, security code and BSSID; the AccessPoint
 * overload reads those values and calls the three-argument form.
 */
package com.pelvevik.coolwifi.wifi;

import android.text.TextUtils;

import com.pelvevik.android.codec.Base64Util;
import com.pelvevik.android.codec.Hashes;

/**
 * Calculate access point's uid.
 */
public final class AccessPointUid {

    private static final String UID_TAG = "AccessPointUid";

    private static final boolean DEBUG = false;

    private AccessPointUid() {
    }

    public static String computeUid(final String bssid,
                                    final String ssid,
                                    final int security) {
        // A missing identifier means no uid at all: null is returned rather than hashing a partial
        // key.
        if (TextUtils.isEmpty(bssid) || TextUtils.isEmpty(ssid)) {
            return null;
        }

        String ssidEncoded = Base64Util.encode(ssid, "UTF-8").trim();
        StringBuilder builder = new StringBuilder(ssidEncoded);
        // The hashed text is the trimmed encoded SSID, the security code and the reversed BSSID
        // joined by '|', e.g. security 2 and BSSID "00:11" give "<encoded SSID>|2|11:00".
        String reverseHex = builder.append('|')
                .append(security)
                .append('|')
                .append(new StringBuilder(bssid).reverse())
                .toString();

        String uid = Hashes.md5Hex(reverseHex);
        return uid;
    }

    /**
     * Runs the SSID through AccessPoint.sanitizeSsid before computing.
     */
    public static String computeUid(final AccessPoint accessPoint) {
        return computeUid(accessPoint.getBssid(),
                AccessPoint.sanitizeSsid(accessPoint.getSsid()),
                accessPoint.security);
    }
}
