package com.pelvevik.coolwifi.wifiinfo;

import android.support.annotation.Nullable;

import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.util.DiskCache;

class LevelFallbackCallback implements DiskCache.ReadCallback<WifiStickerManager.CacheEntry> {
    final WifiStickerManager owner;
    final String uid;
    final String bssid;
    final int channel;
    final LocationInfo location;

    LevelFallbackCallback(WifiStickerManager owner, String uid,
            String bssid, int channel, LocationInfo location) {
        this.owner = owner;
        this.uid = uid;
        this.bssid = bssid;
        this.channel = channel;
        this.location = location;
    }

    @Override
    public void onResult(@Nullable WifiStickerManager.CacheEntry value) {
        CommentLevel level = value != null ? value.level : null;

        // Fall back to the database.
        if (level == null) {
            Sticker info = owner.getByAddress(uid);
            if (info != null) {
                level = info.getComment();
                // NONE from the uid row counts as unknown so the nearby lookup still runs. NONE
                // from a nearby row is kept.
                if (level == CommentLevel.NONE) {
                    level = null;
                }
            }
        }

        if (level == null) {
            Sticker info = owner.getNearbyByAddress(bssid,
                    channel, location);
            if (info != null) {
                level = info.getComment();
            }
        }

        if (level == null && location != null) {
            // We have valid location and cannot get any info (not tagged). So
            // mark it as none to avoid look up again.
            level = CommentLevel.NONE;
        }

        // Without a location the level may stay null, and getLevel then loads again on its next
        // call.
        owner.storeEntry(uid, value, null, null, level, null);
    }
}
