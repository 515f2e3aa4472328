/*
 * Preset item for location configuration stored under fixed version and content keys; once
 * applied, it makes LocationUtils reread the ess_range value from that content.
 */
package com.pelvevik.coolwifi.location;

import com.pelvevik.coolwifi.preset.PresetItem;

public class LocationCache extends PresetItem {

    private static final String VERSION_KEY = "location_v";
    static final String CONTENT_KEY = "location_content";

    public LocationCache() {
        super(VERSION_KEY, CONTENT_KEY);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
        LocationUtils.getEssRange();
    }
}
