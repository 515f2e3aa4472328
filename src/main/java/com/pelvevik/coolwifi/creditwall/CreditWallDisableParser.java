/*
 * Decides from preset data whether the credit wall is turned off for this install's channel. It
 * registers with PresetItem under a version key and a cache key. When newer data has been stored,
 * onApplied reads the cached JSON object's "items" array and checks whether it lists the current
 * channel. The result goes to CreditWallCache.
 */
package com.pelvevik.coolwifi.creditwall;

import android.text.TextUtils;

import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.preset.PresetItem;
import com.pelvevik.coolwifi.util.IdentityManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditWallDisableParser extends PresetItem {
    private static final String TAG = "CreditWallDisableDataParser";
    private static final boolean DEBUG = false;

    public static final String KEY = "credit_wall_disable";
    
    /**
     * Preference key for the stored version, for example "credit_wall_disable_v". KEY itself is
     * where the payload JSON is cached.
     */
    private static final String VERSION_KEY = KEY + "_v";

    public CreditWallDisableParser() {
        super(VERSION_KEY, KEY);
    }

    @Override
    protected int defaultVersion() {
        // With a default of 0, any server version of 1 or more is applied on first load.
        return 0; 
    }

    @Override
    protected void onApplied() {
        // Starts as false, so a missing payload, a parse failure or an absent channel all leave
        // the credit wall enabled.
        boolean disabled = false;
        String result = PresetDataTask.getString(KEY, null);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray channels = json.optJSONArray("items");
                if (channels != null && channels.length() > 0) {
                    int count = channels.length();
                    for (int i = 0; i< count; ++i) {
                        String curChannel = IdentityManager.getInstance().getChannel();
                        // For example, items ["a","b"] with the current channel "b" disables the
                        // credit wall. Matching stops at the first hit.
                        if (channels.getString(i).equals(curChannel)) {
                            disabled = true;
                            break;
                        }
                    }
                }
            } catch (JSONException e) {
                // ignore
            }
        }
        
        // Always written, so a newer payload that no longer lists the channel turns the credit
        // wall back on.
        CreditWallCache.setDisabled(disabled);
    }

}
