/*
 * Registers banner data as a preset item with key "banner_v" and type "banner", starting at
 * version 0. Each time the preset is applied it marks BannerManager stale, so the next getItems()
 * parses the data again.
 */
package com.pelvevik.coolwifi.banner;

import com.pelvevik.coolwifi.preset.PresetItem;

public class BannerCache extends PresetItem {

    private static final String CACHE_KEY = "banner_v";

    public static final String TYPE_BANNER = "banner";
    /**
     * JSON array key that BannerManager reads inside the stored banner data.
     */
    public static final String TYPE_EXPLORE = "explore";

    public BannerCache() {
        super(CACHE_KEY, TYPE_BANNER);
    }

    @Override
    protected int defaultVersion() {
        return 0;
    }

    @Override
    protected void onApplied() {
        BannerManager.getInstance().markStale();
    }
}
