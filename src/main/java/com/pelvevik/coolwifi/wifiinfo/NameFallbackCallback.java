package com.pelvevik.coolwifi.wifiinfo;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.util.DiskCache;

/**
 * Order: name from the disk entry, then the row for uid, then a nearby tagged row. The entry is
 * stored even without a name, so later getName calls return null without reloading.
 */
class NameFallbackCallback implements DiskCache.ReadCallback<WifiStickerManager.CacheEntry> {
    final WifiStickerManager owner;
    final String uid;
    final String bssid;
    final int channel;
    final LocationInfo location;

    NameFallbackCallback(WifiStickerManager owner, String uid,
            String bssid, int channel, LocationInfo location) {
        this.owner = owner;
        this.uid = uid;
        this.bssid = bssid;
        this.channel = channel;
        this.location = location;
    }


    @Override
    public void onResult(@Nullable WifiStickerManager.CacheEntry value) {
        String nickname = value != null ? value.name : null;

        // Fall back to the database.
        if (TextUtils.isEmpty(nickname)) {
            Sticker info = owner.getByUid(uid);
            if (info != null) {
                nickname = info.getTag();
            }
        }

        if (TextUtils.isEmpty(nickname)) {
            Sticker info = owner.getNearbyInfo(bssid, channel, location);
            if (info != null) {
                nickname = info.getTag();
            }
        }

        owner.storeEntry(uid, value, nickname, null, null, null);
    }
}
