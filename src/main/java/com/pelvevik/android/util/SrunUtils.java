/*
 * Provides reversible text scrambling plus typed wrappers over AuthPrefs for the uid, a time
 * difference and the quota and usage strings. encrypt XORs each source char with a key char,
 * reading the key from its last char backwards, and writes every result as two characters,
 * alternating low-nibble-first and high-nibble-first. decrypt undoes those steps with the same
 * key. Getters fall back to null for the uid, 0 for the time difference and "" for the rest.
 */
package com.pelvevik.android.util;

import android.content.Context;
import android.text.TextUtils;

public class SrunUtils {

    private static final String TAG = "SrunUtils";

    private static final int XOR_LOW_BASE = 0x36;
    private static final int XOR_HIGH_BASE = 0x63;

    private static final String KEY_TIME_DIFF = "time_diff";
    private static final String KEY_DATA_QUOTA = "data_quota";
    private static final String KEY_TIME_QUOTA = "time_quota";
    private static final String KEY_DATA_USED = "data_used";
    private static final String KEY_TIME_USED = "time_used";

    private SrunUtils() {
    }

    public static String encrypt(String source, String key) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key)) {
            // An empty source or key comes back unchanged, so null stays null.
            return source;
        }
        StringBuilder content = new StringBuilder();
        int keyLen = key.length();
        int len = source.length();
        for (int i = 0; i < len; i++) {
            // The key index runs from the end: with key "xy", i=0 uses 'y', i=1 uses 'x', and i=2
            // uses 'y' again. For example, source "a" (0x61) with key "B" (0x42) gives 0x23.
            int num = key.charAt(keyLen - i % keyLen - 1) ^ source.charAt(i);
            appendEncodedChar(content, num, i % 2);
        }
        return content.toString();
    }

    private static void appendEncodedChar(StringBuilder output, int num, int index) {
        // The low nibble maps to '6'..'E' and the high nibble to 'c'..'r', so only the low eight
        // bits of num are kept; 0x23 gives low '9' and high 'e', written as "9e" at index 0.
        char low = (char) ((num & 0x0F) + XOR_LOW_BASE);
        char high = (char) (((num >> 4) & 0x0F) + XOR_HIGH_BASE);
        if (index == 0) {
            // 低位在前
            output.append(low).append(high);
        } else {
            // 高位在前
            output.append(high).append(low);
        }
    }

    static String decrypt(String source, String key) {
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(key)
                || (source.length() % 2 != 0)) {
            CommonUtils.log(TAG, "Invalid input for decryption.");
            return null;
        }
        StringBuilder content = new StringBuilder();
        int len = source.length() / 2;
        int keyLen = key.length();
        for (int i = 0; i < len; i++) {
            int low;
            int high;
            if (i % 2 == 0) {
                // 低位在前
                low = source.charAt(i * 2);
                high = source.charAt(i * 2 + 1);
            } else {
                // 高位在前
                high = source.charAt(i * 2);
                low = source.charAt(i * 2 + 1);
            }
            low = low - XOR_LOW_BASE;
            int lowBits = low & 0x0F;
            high = high - XOR_HIGH_BASE;
            // Shifting and masking rebuild the byte: "9e" at i=0 gives low 3 and high 2, so num is
            // 0x23, and XOR with 'B' restores 'a'.
            int num = ((high << 4) & 0xF0) + lowBits;
            char c = key.charAt(keyLen - i % keyLen - 1);
            CommonUtils.log(TAG, "" + lowBits + "" + high + " num:" + num + "" + (int) c);
            content.append((char) (num ^ c));
        }
        return content.toString();
    }

    // -- Pref implementations

    public static void setUid(Context context, String uid) {
        // The uid is stored under the "uid" key in the shared auth preference file.
        AuthPrefs.setString(context, PortalConstants.PARAM_UID, uid);
    }

    public static String getUid(Context context) {
        return AuthPrefs.getString(context, PortalConstants.PARAM_UID, null);
    }

    public static void setTimeDiff(Context context, long timeDiff) {
        AuthPrefs.setLong(context, KEY_TIME_DIFF, timeDiff);
    }

    public static long getTimeDiff(Context context) {
        return AuthPrefs.getLong(context, KEY_TIME_DIFF, 0);
    }

    public static void setDataQuota(Context context, String dataQuota) {
        AuthPrefs.setString(context, KEY_DATA_QUOTA, dataQuota);
    }

    public static String getDataQuota(Context context) {
        return AuthPrefs.getString(context, KEY_DATA_QUOTA, "");
    }

    public static void setTimeQuota(Context context, String timeQuota) {
        AuthPrefs.setString(context, KEY_TIME_QUOTA, timeQuota);
    }

    public static String getTimeQuota(Context context) {
        return AuthPrefs.getString(context, KEY_TIME_QUOTA, "");
    }

    public static void setDataUsed(Context context, String dataUsed) {
        AuthPrefs.setString(context, KEY_DATA_USED, dataUsed);
    }

    public static String getDataUsed(Context context) {
        return AuthPrefs.getString(context, KEY_DATA_USED, "");
    }

    public static void setTimeUsed(Context context, String timeUsed) {
        AuthPrefs.setString(context, KEY_TIME_USED, timeUsed);
    }

    public static String getTimeUsed(Context context) {
        return AuthPrefs.getString(context, KEY_TIME_USED, "");
    }
}
