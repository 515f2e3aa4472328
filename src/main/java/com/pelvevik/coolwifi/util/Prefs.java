/*
 * Wraps Android SharedPreferences behind static getters and setters, so callers never pass a
 * Context: every call looks up the store through CoolWifi.getAppContext(). Overloads without a
 * prefsName parameter use the app's default preferences file, and overloads with prefsName first
 * address a separate private file of that name. Each write opens its own editor and ends with
 * apply(), so several puts in a row are saved as separate edits rather than one batch.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.pelvevik.coolwifi.CoolWifi;

import java.util.Set;

/**
 * 保存在 SharedPreferences 中的数据类型可以包括：boolean、float、int、long、Set<String>、String。由于不能保存 byte[]，
 * 所以在需要保存 byte[] 的时候，可以先将其转换为 String，再保存。对于读取数据方法，当无法获取对应的值的时候，返回参数中的默认值。
 */
public class Prefs {

    /**
     * Fetched anew on every call rather than stored in a field, so Prefs holds no state of its own
     * and relies on CoolWifi.getAppContext() returning a usable Context.
     */
    private static SharedPreferences getDefaultPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(CoolWifi.getAppContext());
    }

    /**
     * If the key holds a value of another type, the SharedPreferences getter throws
     * ClassCastException instead of returning defaultValue; this holds for every typed getter
     * here.
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        return getDefaultPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background
        // without reporting failure, so none of these put methods can tell the caller that a write
        // failed.
        getDefaultPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getDefaultPrefs().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getDefaultPrefs().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defaultValue) {
        return getDefaultPrefs().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getDefaultPrefs().edit().putLong(key, value).apply();
    }

    public static float getFloat(String key, float defaultValue) {
        return getDefaultPrefs().getFloat(key, defaultValue);
    }

    public static void putFloat(String key, float value) {
        getDefaultPrefs().edit().putFloat(key, value).apply();
    }

    public static String getString(String key, String defaultValue) {
        return getDefaultPrefs().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getDefaultPrefs().edit().putString(key, value).apply();
    }

    /**
     * After removal, getters return their defaultValue and contains(key) returns false.
     */
    public static void remove(String key) {
        getDefaultPrefs().edit().remove(key).apply();
    }

    public static boolean contains(String key) {
        return getDefaultPrefs().contains(key);
    }

    /**
     * MODE_PRIVATE keeps the file to this app. An unknown prefsName just reads as an empty file,
     * so a misspelled name returns defaults without any error.
     */
    private static SharedPreferences getNamedPrefs(String prefsName) {
        return CoolWifi.getAppContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String prefsName, String key, boolean defaultValue) {
        return getNamedPrefs(prefsName).getBoolean(key, defaultValue);
    }

    public static void putBoolean(String prefsName, String key, boolean value) {
        getNamedPrefs(prefsName).edit().putBoolean(key, value).apply();
    }

    public static int getInt(String prefsName, String key, int defaultValue) {
        return getNamedPrefs(prefsName).getInt(key, defaultValue);
    }

    public static void putInt(String prefsName, String key, int value) {
        getNamedPrefs(prefsName).edit().putInt(key, value).apply();
    }

    public static long getLong(String prefsName, String key, long defaultValue) {
        return getNamedPrefs(prefsName).getLong(key, defaultValue);
    }

    public static void putLong(String prefsName, String key, long value) {
        getNamedPrefs(prefsName).edit().putLong(key, value).apply();
    }

    public static float getFloat(String prefsName, String key, float defaultValue) {
        return getNamedPrefs(prefsName).getFloat(key, defaultValue);
    }

    public static void putFloat(String prefsName, String key, float value) {
        getNamedPrefs(prefsName).edit().putFloat(key, value).apply();
    }

    public static String getString(String prefsName, String key, String defaultValue) {
        return getNamedPrefs(prefsName).getString(key, defaultValue);
    }

    public static void putString(String prefsName, String key, String value) {
        getNamedPrefs(prefsName).edit().putString(key, value).apply();
    }

    public static Set<String> getStringSet(String key, Set<String> defaultValue) {
        return getDefaultPrefs().getStringSet(key, defaultValue);
    }

    public static void putStringSet(String key, Set<String> value) {
        getDefaultPrefs().edit().putStringSet(key, value).apply();
    }

    public static Set<String> getStringSet(String prefsName, String key, Set<String> defaultValue) {
        return getNamedPrefs(prefsName).getStringSet(key, defaultValue);
    }

    public static void putStringSet(String prefsName, String key, Set<String> value) {
        getNamedPrefs(prefsName).edit().putStringSet(key, value).apply();
    }

    public static void remove(String prefsName, String key) {
        getNamedPrefs(prefsName).edit().remove(key).apply();
    }

    /**
     * Clears every key in the named file only; there is no matching method for the default file.
     */
    public static void clear(String prefsName) {
        getNamedPrefs(prefsName).edit().clear().apply();
    }

    public static boolean contains(String prefsName, String key) {
        return getNamedPrefs(prefsName).contains(key);
    }
}
