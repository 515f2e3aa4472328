/*
 * Singleton that holds the banner list, parsed lazily from the "explore" array of the preset data
 * stored under type "banner". The stale flag starts true, so the constructor loads once.
 * BannerCache calls markStale when a new preset is applied, and the next getItems() then reparses.
 * getItems returns the held list itself, so callers see later reloads in the same object.
 */
package com.pelvevik.coolwifi.banner;

import android.text.TextUtils;

import com.pelvevik.coolwifi.preset.PresetDataTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum BannerManager {

    INSTANCE;

    private boolean stale = true;
    private List<BannerItem> items = new ArrayList<BannerItem>();

    public static BannerManager getInstance() {
        return INSTANCE;
    }

    BannerManager() {
        loadItems();
    }

    private void loadItems() {
        if (!stale) {
            return;
        }

        String jsonData = PresetDataTask.getString(BannerCache.TYPE_BANNER, null);
        // With no stored data the old items are kept, but stale is still reset below.
        if (!TextUtils.isEmpty(jsonData)) {
            // The list is cleared only when data exists. If a JSONException hits midway, entries
            // parsed before the failing element stay in the list and stale is still reset.
            items.clear();
            try {
                JSONObject json = new JSONObject(jsonData);
                JSONArray array = json.getJSONArray(BannerCache.TYPE_EXPLORE);
                BannerItem item;
                final int length = array.length();
                for (int i = 0; i < length; i++) {
                    item = BannerItem.fromJson(array.getJSONObject(i));
                    items.add(item);
                }
            } catch (JSONException e) {
            }
        }

        stale = false;
    }

    public void markStale() {
        stale = true;
    }

    public boolean isStale() {
        return stale;
    }

    public List<BannerItem> getItems() {
        loadItems();
        return items;
    }
}
