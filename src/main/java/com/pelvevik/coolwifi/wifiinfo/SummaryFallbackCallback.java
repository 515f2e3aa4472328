package com.pelvevik.coolwifi.wifiinfo;

import android.support.annotation.Nullable;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.util.DiskCache;

/**
 * Order: disk entry, row for uid, then a nearby row. An empty summary counts as found. On a miss
 * nothing is stored, so the next getSummary loads again.
 */
class SummaryFallbackCallback implements DiskCache.ReadCallback<WifiStickerManager.CacheEntry> {
    final WifiStickerManager owner;
    final String uid;
    final String bssid;
    final int channel;
    final LocationInfo location;

    SummaryFallbackCallback(WifiStickerManager owner, String uid,
            String bssid, int channel, LocationInfo location) {
        this.owner = owner;
        this.uid = uid;
        this.bssid = bssid;
        this.channel = channel;
        this.location = location;
    }

    @Override
    public void onResult(@Nullable WifiStickerManager.CacheEntry value) {
        String summary = value != null ? value.summary : null;

        // Fall back to the database.
        if (summary == null) {
            Sticker info = owner.getByKey(uid);
            if (info != null) {
                summary = info.getPassword();
            }
        }

        if (summary == null) {
            Sticker info = owner.getNearbyByKey(bssid, channel, location);
            if (info != null) {
                summary = info.getPassword();
            }
        }

        if (summary != null) {
            owner.storeEntry(uid, value, null, summary, null, null);
        }
    }
}
