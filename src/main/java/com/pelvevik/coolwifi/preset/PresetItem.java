/*
 * Base for preset entries that keep a versioned payload in PresetDataTask's preferences.
 * applyResponse stores a new payload only when the server's version is newer than the stored one,
 * and then calls onApplied so the subclass can read the payload back from its cache key.
 */
package com.pelvevik.coolwifi.preset;

import com.pelvevik.coolwifi.net.ApiResponse;

import java.util.List;

import org.json.JSONObject;

public abstract class PresetItem implements PresetDataTask.Item {
    /**
     * Preference key for the stored version number, kept separate from cacheKey, which holds the
     * payload.
     */
    private final String key;
    private final String cacheKey;

    public PresetItem(String key, String cacheKey) {
        this.key = key;
        this.cacheKey = cacheKey;
    }

    @Override
    public final int getVersion() {
        return PresetDataTask.getInt(key, defaultVersion());
    }

    @Override
    public final void applyResponse(ApiResponse response) {
        // A missing response or a non-zero status keeps the current cache and version.
        if (response == null || response.getStatus() != 0) {
            return;
        }
        final int version = response.getVersion();
        // Older or equal versions are ignored. For example, with version 4 stored, a reply with
        // version 4 is dropped and version 5 is applied.
        if (version <= getVersion()) {
            return;
        }
        List<JSONObject> dataList = response.getDataList();
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        String data = null;
        // Several data objects are cached as the whole data array string, and a single object as
        // that object's string. Subclasses must parse whichever form their data uses.
        if (dataList.size() > 1) {
            data = response.getDataArray().toString();
        } else {
            JSONObject json = dataList.get(0);
            data = json.toString();
        }

        // The payload is written before the version number, so the stored version never advances
        // ahead of the cached payload.
        PresetDataTask.putString(cacheKey, data);
        PresetDataTask.putInt(key, version);

        onApplied();
    }

    protected abstract int defaultVersion();

    protected abstract void onApplied();
}
