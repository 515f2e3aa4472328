/*
 * HTTP task that fetches several preset configurations in one request and hands each registered
 * item its part of the reply. Items are added under request keys with addItem before execution.
 * getRequestData reports each item's stored version, and distribute passes each item the nested
 * response found under "preset" and its key. The static helpers read and write one shared
 * preference file. PresetItem uses that file to store versions and cached payloads.
 */
package com.pelvevik.coolwifi.preset;

import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class PresetDataTask extends BaseHttpTask {
    private static final String TAG = "PresetDataTask";
    private static final boolean DEBUG = false;

    public PresetDataTask() {
        super(PRESET_TYPE);
    }

    /**
     * Request key to item. The same keys name the version entries in the request and look up the
     * nested responses in the reply.
     */
    private Map<String, Item> items = new HashMap<String, Item>();

    private static final String PRESET_TYPE = "preset";
    private static final String PREF_NAME = "coolwifi_preset";

    public static interface Item {
        void applyResponse(ApiResponse response);
        int getVersion();
    }

    public void addItem(String key, Item item) {
        items.put(key, item);
    }

    @Override
    protected String getRequestData() {
        // Builds a body such as {"version":{"banner":3,"location":0}}, where each number is the
        // item's currently stored version.
        JSONObject jsonVersion = new JSONObject();
        Set<String> keys = items.keySet();
        for (String key : keys) {
            Item item = items.get(key);
            if (item != null) {
                try {
                    // A failing put skips only that key, so the others are still reported.
                    jsonVersion.put(key, item.getVersion());
                } catch (JSONException e) {
                    // ignore
                }
            }
        }
        JSONObject json = new JSONObject();
        try {
            json.put("version", jsonVersion);
        } catch (JSONException e) {
            // ignore
        }
        return json.toString();
    }

    @Override
    protected Object parseResult(ApiResult result, ApiResponse response) {
        return distribute(result, response);
    }

    protected Void distribute(ApiResult result, ApiResponse response) {
        // Replies are handed out only when the result exists and its error number is 0. Otherwise
        // no item is touched.
        if (result != null && result.getErrorNo() == 0) {
            Set<String> keys = items.keySet();
            for (String key : keys) {
                Item item = items.get(key);
                if (item != null) {
                    // Each item receives the nested response for the "preset" type and its own
                    // key. Items handle a null or failed response themselves.
                    ApiResponse nestedResponse = result.getNestedResponse(
                            PRESET_TYPE, key);
                    item.applyResponse(nestedResponse);
                }
            }
        }
        // The task returns no value. Its effect is the per-item updates.
        return null;
    }

    /**
     * All these helpers use the single coolwifi_preset preference file, so keys must be unique
     * across items.
     */
    public static void putString(String key, String value) {
        Prefs.putString(PREF_NAME, key, value);
    }

    public static String getString(String key, String defValue) {
        return Prefs.getString(PREF_NAME, key, defValue);
    }

    public static void putInt(String key, int value) {
        Prefs.putInt(PREF_NAME, key, value);
    }

    public static int getInt(String key, int defValue) {
        return Prefs.getInt(PREF_NAME, key, defValue);
    }

    public static void remove(String key) {
        Prefs.remove(PREF_NAME, key);
    }
}
