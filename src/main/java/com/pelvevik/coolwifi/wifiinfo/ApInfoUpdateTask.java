/*
 * Runnable that holds an SSID, a cache entry and the update fields, and applies them through the
 * host's storeEntry on whatever thread runs it. The SSID goes into the same storeEntry argument
 * that ApInfoUpdateCallback fills with its tag.
 */
package com.pelvevik.coolwifi.wifiinfo;

class ApInfoUpdateTask implements Runnable {
    final WifiStickerManager mHost;
    final String mSsid;
    final String mBssid;
    final String mPassword;
    final CommentLevel mComment;
    final ApDetail mDetail;
    final WifiStickerManager.CacheEntry mInfo;

    ApInfoUpdateTask(WifiStickerManager host, String ssid,
                     WifiStickerManager.CacheEntry info,
                     String bssid, String password,
                     CommentLevel comment, ApDetail detail) {
        mHost = host;
        mSsid = ssid;
        mInfo = info;
        mBssid = bssid;
        mPassword = password;
        mComment = comment;
        mDetail = detail;
    }

    @Override
    public void run() {
        mHost.storeEntry(mSsid, mInfo, mBssid, mPassword, mComment, mDetail);
    }
}
