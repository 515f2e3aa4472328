/*
 * Disk-cache read callback that hands the loaded entry, which may be null, to the host's
 * storeEntry. It passes along the tag, BSSID, password, comment and detail captured at
 * construction, so the update is applied only after the cached value has been read.
 */
package com.pelvevik.coolwifi.wifiinfo;

import com.pelvevik.coolwifi.util.DiskCache;

class ApInfoUpdateCallback implements DiskCache.ReadCallback<WifiStickerManager.CacheEntry> {
    final WifiStickerManager mHost;
    final String mTag;
    final String mBssid;
    final String mPassword;
    final CommentLevel mComment;
    final ApDetail mDetail;

    ApInfoUpdateCallback(WifiStickerManager host, String tag,
                         String bssid, String password,
                         CommentLevel comment, ApDetail detail) {
        mHost = host;
        mTag = tag;
        mBssid = bssid;
        mPassword = password;
        mComment = comment;
        mDetail = detail;
    }

    @Override
    public void onResult(@android.support.annotation.Nullable WifiStickerManager.CacheEntry value) {
        mHost.storeEntry(mTag, value, mBssid, mPassword, mComment, mDetail);
    }
}
