/*
 * Checks that a string is nonempty and made up only of ASCII letters and digits.
 */
package com.pelvevik.coolwifi.wifi.portal.ewalk;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class AlphanumericChecker {
    public static boolean isAlphanumeric(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[A-Za-z0-9]+$");
        // The anchors make find match the whole string, so "ab-1" fails.
        return pattern.matcher(str).find();
    }
}
