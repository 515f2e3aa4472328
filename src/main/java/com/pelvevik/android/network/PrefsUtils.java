/*
 * Reads and writes typed values in one private SharedPreferences file named coolwifi_ewalk_auth.
 * Every method opens that file from the given Context, so a null context throws
 * NullPointerException. Writes use commit, and the success flag it returns is ignored.
 */
package com.pelvevik.android.network;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsUtils {

    private static final String PREFS_NAME = "coolwifi_ewalk_auth";

    /**
     * A missing key reads as an empty string.
     */
    public static String readString(Context context, String key) {
        return readString(context, key, "");
    }

    public static String readString(Context context, String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // getString throws ClassCastException if the key holds a value of another type.
        return prefs.getString(key, defValue);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defValue);
    }

    public static int readInt(Context context, String key, int defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getInt(key, defValue);
    }

    public static void writeBoolean(Context context, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes to disk on the calling thread before returning.
        editor.commit();
    }

    public static void writeInt(Context context, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static void writeString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Same effect as writeString.
     */
    public static void saveString(Context context, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Behaves like the three-argument readString; ResultState reads the stored description through
     * it.
     */
    public static String readStringWithDefault(Context context,
            String key, String defValue) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key, defValue);
    }

    /**
     * Stores under key concatenated with id, so key token with id 7 becomes token7, and
     * readKeyedString must get the same pair. Different pairs can share a name: key a with id bc
     * and key ab with id c both become abc.
     */
    public static void writeKeyedString(Context context, String key,
            String value, String id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key + id, value);
        editor.commit();
    }

    public static String readKeyedString(Context context, String key,
            String defValue, String id) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getString(key + id, defValue);
    }

}
