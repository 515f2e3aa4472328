/*
 * Static getters and setters over one private SharedPreferences file. With a null context, reads
 * return the given default and writes do nothing.
 */
package com.pelvevik.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AuthPrefs {

    private static final String PREFS_NAME = "srun_auth_info";

    private AuthPrefs() {
    }

    private static SharedPreferences getPrefs(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        return context.getSharedPreferences(PREFS_NAME, 0);
    }

    public static void setString(Context context, String key, String value) {
        if (context != null) {
            // apply updates the in-memory copy at once and writes to disk in the background, so a
            // following get already sees the new value.
            getPrefs(context)
                    .edit()
                    .putString(key, value)
                    .apply();
        }
    }

    public static String getString(Context context,
                                   String key, String defaultValue) {
        return context == null ? defaultValue
                : getPrefs(context).getString(key, defaultValue);
    }

    public static void setLong(Context context, String key, long value) {
        if (context != null) {
            getPrefs(context)
                    .edit()
                    .putLong(key, value)
                    .apply();
        }
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context == null ? defaultValue
                : getPrefs(context).getLong(key, defaultValue);
    }
}
