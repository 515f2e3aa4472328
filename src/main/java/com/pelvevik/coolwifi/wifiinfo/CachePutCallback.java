package com.pelvevik.coolwifi.wifiinfo;

import android.support.annotation.Nullable;

import com.pelvevik.coolwifi.util.DiskCache;

/**
 * Copies a disk entry into memory only. On a miss nothing is stored, so getSticker loads again.
 */
class CachePutCallback implements DiskCache.ReadCallback<WifiStickerManager.CacheEntry> {
    final WifiStickerManager owner;
    final String uid;

    CachePutCallback(WifiStickerManager owner, String uid) {
        this.owner = owner;
        this.uid = uid;
    }

    @Override
    public void onResult(@Nullable WifiStickerManager.CacheEntry value) {
        if (value != null) {
            owner.memCache.put(uid, value);
        }
    }
}
