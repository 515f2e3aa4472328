package com.pelvevik.coolwifi.wifiinfo;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.database.WifiLocationDao;
import com.pelvevik.coolwifi.location.LocationInfo;
import com.pelvevik.coolwifi.location.LocationUtils;
import com.pelvevik.coolwifi.util.DiskCache;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Enum singleton: INSTANCE is the only instance, and it also serves as the placeholder value in
 * loadedKeys.
 */
public enum WifiStickerManager {
    INSTANCE;

    private static final String TAG = "WifiStickerManager";
    private static final boolean DEBUG = false;

    public static WifiStickerManager getInstance() {
        return INSTANCE;
    }

    private static final int CACHE_SIZE = 200;
    private static final long SLOW_REFRESH_MS = 60 * 1000;
    private static final long FAST_REFRESH_MS = 15 * 1000;
    /**
     * Holds one summary for the AP being connected to. recordPending overwrites it, and
     * dispatchUpdate either saves it or drops it.
     */
    private Sticker pendingInfo;

    /**
     * Compared against the refresh intervals in fetchMissingInfo. clearCache resets it to 0 so the
     * next fetch passes the throttle.
     */
    long lastQueryTime = 0;

    /**
     * While true, fetchMissingInfo and fetchInfo do nothing, so only one loader thread is started
     * at a time.
     */
    boolean querying = false;
    /**
     * Uids already queried or updated locally, which fetchMissingInfo skips. Only the keys matter.
     */
    private ConcurrentMap<String, Object> loadedKeys =
            new ConcurrentHashMap<String, Object>();

    /**
     * At most 200 entries, least recently used evicted first. Getters read only this, and a miss
     * falls through to an async load from pendingLoads.
     */
    LruCache<String, CacheEntry> memCache =
            new LruCache<String, CacheEntry>(CACHE_SIZE);
    private DiskCache<CacheEntry> pendingLoads = new DiskCache<CacheEntry>();

    private WifiStickerManager() {
    }

    /**
     * Serializable because it is stored in pendingLoads. The fixed serialVersionUID keeps stored
     * entries readable. A null field means unknown, and storeEntry only overwrites fields given a
     * value.
     */
    static class CacheEntry implements Serializable {
        private static final long serialVersionUID = 38104811365572889L;
        String name;
        String summary;
        CommentLevel level;
        ApDetail sticker;

        private CacheEntry() {
        }
    }

    /**
     * Returns the first row or null. The cursor is closed even when fromCursor throws.
     */
    private Sticker readFirstInfo(Cursor cursor) {
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                return WifiLocationDao.fromCursor(cursor);
            }
            return null;
        } finally {
            KeyboardUtils.closeQuietly(cursor);
        }
    }

    /**
     * Returns the first row whose coordinates are near location, or null. location must be
     * non-null; the callers check it.
     */
    private Sticker findMatchingInfo(Cursor cursor, LocationInfo location) {
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    Sticker info = WifiLocationDao.fromCursor(cursor);
                    if (LocationUtils.isWithinRange(location.latitude, location.longitude,
                            info.getLatitude(), info.getLongitude())) {
                        return info;
                    }
                } while (cursor.moveToNext());
            }
            return null;
        } finally {
            KeyboardUtils.closeQuietly(cursor);
        }
    }

    private void saveInfo(Sticker info) {
        ArrayList<Sticker> list = new ArrayList<Sticker>(1);
        list.add(info);
        WifiLocationDao.getInstance().upsertAll(list);
    }

    public Sticker getByUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        return readFirstInfo(WifiLocationDao.getInstance().queryByUid(uid));
    }

    public Sticker getNearbyInfo(String ssid, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(ssid) || location == null) {
            return null;
        }
        return findMatchingInfo(
                WifiLocationDao.getInstance()
                        .queryTaggedBySsid(ssid, localType),
                location);
    }

    /**
     * Returns the cached name, or null. A miss starts an async load that fills the cache, so a
     * later call can return it. A cached entry with no name returns null without reloading.
     */
    public String getName(String ssid, String bssid, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        CacheEntry entry = getCached(ssid);
        if (entry != null) {
            return entry.name;
        }
        enqueueLoad(ssid,
                new NameFallbackCallback(this, ssid, bssid, localType, location));
        return null;
    }

    private void cacheName(Sticker info) {
        String name = info.getTag();
        if (!TextUtils.isEmpty(name)) {
            updateCache(info.getApuid(), name, null, null, null);
        }
    }

    public void putInfo(Sticker info) {
        if (info == null) {
            return;
        }
        saveInfo(info);
        cacheName(info);
    }

    public void putInfos(Collection<Sticker> stickers) {
        if (stickers == null) {
            return;
        }
        WifiLocationDao.getInstance().upsertAll(stickers);
        for (Sticker info : stickers) {
            cacheName(info);
        }
    }

    /**
     * Writes name, summary and level together. Null fields and empty names leave the cached values
     * unchanged.
     */
    public void updateInfos(Collection<Sticker> stickers) {
        if (stickers == null) {
            return;
        }
        WifiLocationDao.getInstance().saveAll(stickers);
        for (Sticker info : stickers) {
            updateCache(info.getApuid(),
                    info.getTag(),
                    info.getPassword(),
                    info.getComment(),
                    null);
        }
    }

    private void cacheSummary(String ssid, String summary) {
        if (summary != null) {
            updateCache(ssid, null, summary, null, null);
        }
    }

    /**
     * An empty summary is a real cached value, unlike null.
     */
    public String getSummary(String ssid, String bssid, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        CacheEntry entry = getCached(ssid);
        if (entry != null) {
            return entry.summary;
        }
        enqueueLoad(ssid, new SummaryFallbackCallback(this, ssid, bssid,
                localType, location));
        return null;
    }

    public Sticker getByKey(String ssid) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        return readFirstInfo(WifiLocationDao.getInstance().queryPasswordByUid(ssid));
    }

    public Sticker getNearbyByKey(String ssid, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(ssid) || location == null) {
            return null;
        }
        return findMatchingInfo(
                WifiLocationDao.getInstance().queryPasswordBySsid(ssid,
                        localType), location);
    }

    public void saveInfoAndSummary(Sticker info) {
        if (info == null) {
            return;
        }
        saveInfo(info);
        cacheSummary(info.getApuid(),
                info.getPassword());
    }

    /**
     * The summary is set to "" rather than null so cacheSummary stores it and the summary fallback
     * treats the AP as answered.
     */
    public void saveFromAccessPoint(AccessPoint ap) {
        if (ap == null) {
            return;
        }
        Sticker info = new Sticker(ap);
        info.setPassword("");
        saveInfoAndSummary(info);
    }

    /**
     * Never returns null: NONE is returned while loading. Unlike name and summary, a cached entry
     * without a level still triggers a load.
     */
    public CommentLevel getLevel(String ssid, String bssid, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(ssid)) {
            return CommentLevel.NONE;
        }
        CacheEntry entry = getCached(ssid);
        CommentLevel level = entry != null ? entry.level : null;
        if (level == null) {
            enqueueLoad(ssid, new LevelFallbackCallback(this, ssid, bssid,
                    localType, location));
            level = CommentLevel.NONE;
        }
        return level;
    }

    public Sticker getByAddress(String address) {
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        return readFirstInfo(WifiLocationDao.getInstance().queryCommentByUid(address));
    }

    public Sticker getNearbyByAddress(String address, int localType,
            LocationInfo location) {
        if (TextUtils.isEmpty(address) || location == null) {
            return null;
        }
        return findMatchingInfo(
                WifiLocationDao.getInstance()
                        .queryCommentBySsid(address, localType),
                location);
    }

    public void saveInfoAndLevel(Sticker info) {
        if (info == null) {
            return;
        }
        saveInfo(info);
        CommentLevel level = info.getComment();
        if (level != null) {
            updateCache(info.getApuid(), null, null, level, null);
        }
    }

    /**
     * ap must be non-null. The same Sticker object is reused and its fields overwritten.
     */
    public void recordPending(AccessPoint ap, String summary) {
        if (pendingInfo == null) {
            pendingInfo = new Sticker();
        }
        pendingInfo.setApuid(ap.getUid());
        pendingInfo.setSsid(ap.getSsid());
        pendingInfo.setSecurity(ap.security);
        pendingInfo.setBssid(ap.getBssid());
        pendingInfo.setPassword(summary);
    }

    public void clearPending() {
        pendingInfo = null;
    }

    private void flushPending() {
        if (pendingInfo != null) {
            saveInfoAndSummary(new Sticker(pendingInfo));
            pendingInfo = null;
        }
    }

    /**
     * The pending summary is read first, because both flushPending and clearPending null
     * pendingInfo. sync is true only after a successful connect with a shared key.
     */
    public void dispatchUpdate(AccessPoint ap, boolean success, boolean save, boolean updateTest) {
        if (success) {
            KeyShareManager.onConnectSucceeded();
        }
        String testText = null;
        if (pendingInfo != null) {
            testText = pendingInfo.getPassword();
        }
        if (save) {
            flushPending();
        } else {
            clearPending();
        }
        boolean sync = false;
        if (success && KeyShareManager.isKeyShared()) {
            sync = true;
        }
        boolean fromUser = updateTest || success;
        BackgroundExecutor.post(new StickerUpdateTask(this, ap, testText, sync, fromUser));
    }

    /**
     * On a miss, the disk entry is copied into memory if present. Null is returned until then.
     */
    public ApDetail getSticker(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            CacheEntry entry = getCached(ssid);
            if (entry != null) {
                return entry.sticker;
            } else {
                enqueueLoad(ssid, new CachePutCallback(this, ssid));
            }
        }
        return null;
    }

    /**
     * Only changes a cached entry whose flag differs. The key is removed after updateCache, which
     * re-adds it, so it ends up absent either way.
     */
    public void setStickyFlag(String ssid, boolean flag) {
        if (!TextUtils.isEmpty(ssid)) {
            ApDetail detail = getSticker(ssid);
            if (detail != null && detail.isPasswordKnown() != flag) {
                detail.setPasswordKnown(flag);
                updateCache(ssid, null, null, null, detail);
            }

            // Let the next fetch query this AP again.
            loadedKeys.remove(ssid);
        }
    }

    /**
     * Returns null, not an empty list, when there are no unsynced rows.
     */
    public List<Sticker> loadAll() {
        Cursor cursor = WifiLocationDao.getInstance().queryUnsynced();
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                List<Sticker> result = new ArrayList<Sticker>();
                do {
                    result.add(WifiLocationDao.fromCursor(cursor));
                } while (cursor.moveToNext());
                return result;
            }
            return null;
        } finally {
            KeyboardUtils.closeQuietly(cursor);
        }
    }

    public void deleteInfos(List<Sticker> infos) {
        if (infos == null) {
            return;
        }
        WifiLocationDao.getInstance().updateSyncStatusAll(infos);
    }

    /**
     * A null ssid is ignored. The ssid is marked loaded so fetchMissingInfo skips it. Without an
     * in-memory entry, the disk entry is read first so the merge keeps its other fields.
     */
    final void updateCache(final String ssid, final String name, final String summary,
            final CommentLevel level, final ApDetail sticker) {
        if (ssid == null) {
            return;
        }

        loadedKeys.putIfAbsent(ssid, INSTANCE);
        CacheEntry entry = getCached(ssid);
        if (entry != null) {
            pendingLoads.execute(new ApInfoUpdateTask(this, ssid, entry,
                    name, summary, level, sticker));
        } else {
            enqueueLoad(ssid, new ApInfoUpdateCallback(this, ssid, name, summary, level, sticker));
        }
    }

    /**
     * Synchronized so concurrent callbacks merge one at a time. The entry is changed in place,
     * then written to both memory and disk.
     */
    final synchronized void storeEntry(String ssid, CacheEntry entry,
            String name, String summary, CommentLevel level, ApDetail sticker) {
        if (entry == null) {
            entry = new CacheEntry();
        }
        if (!TextUtils.isEmpty(name)) {
            entry.name = name;
        }
        if (summary != null) {
            entry.summary = summary;
        }
        if (level != null) {
            entry.level = level;
        }
        if (sticker != null) {
            entry.sticker = sticker;
        }
        memCache.put(ssid, entry);
        pendingLoads.put(ssid, entry);
    }

    private CacheEntry getCached(String ssid) {
        return memCache.get(ssid);
    }

    private void enqueueLoad(String ssid, DiskCache.ReadCallback<CacheEntry> callback) {
        pendingLoads.getAsync(ssid, callback);
    }

    public void clearKeys() {
        loadedKeys.clear();
    }

    /**
     * Disk entries are kept; only memory, the loaded keys and the throttle are reset.
     */
    public void clearCache() {
        loadedKeys.clear();
        memCache.evictAll();
        lastQueryTime = 0;
    }

    public void clearCallbacks() {
        pendingLoads.flush();
    }

    public void clearAll() {
        loadedKeys.clear();
        clearCache();
        clearCallbacks();
    }

    /**
     * Throttle: a forced call needs 15 s since the last query, an unforced one 60 s. For example,
     * 20 s after the last query, a forced call proceeds and an unforced one returns.
     */
    public void fetchMissingInfo(List<AccessPoint> points, boolean force) {
        if (points == null || querying) {
            return;
        }

        long elapsed = System.currentTimeMillis() - lastQueryTime;
        if (force && elapsed < FAST_REFRESH_MS) {
            return;
        }
        if (!force && elapsed < SLOW_REFRESH_MS) {
            return;
        }

        List<AccessPoint> queryList = new ArrayList<AccessPoint>();
        for (AccessPoint ap : points) {
            if (!loadedKeys.containsKey(ap.getUid())) {
                queryList.add(ap);
            }
        }

        String selfMac = null;
        AccessPoint connected = WifiController.getInstance().getConnectedAccessPoint();
        // The connected AP is queried while it has no info, even if it is already marked loaded.
        if (connected != null
                && connected.getInfo() == null) {
            queryList.add(connected);
            selfMac = connected.getUid();
        }
        if (!queryList.isEmpty()) {
            querying = true;
            KeyboardUtils.newThread(new ApInfoBatchLoader(this,
                    queryList, selfMac), "get_wifi_info").start();
        }
    }

    /**
     * Skips the throttle and loadedKeys but still yields to a running query. A null ap, as
     * refreshCurrent may pass, is ignored.
     */
    public void fetchInfo(AccessPoint ap) {
        if (ap == null || querying) {
            return;
        }

        // Always query
        querying = true;
        KeyboardUtils.newThread(new SingleApInfoLoader(this, ap), "get_wifi_info").start();
    }

    /**
     * Sent only within this app, through LocalBroadcastManager.
     */
    final void broadcastUpdate(String mac, String test) {
        Intent intent = new Intent(IntentKeys.ACTION_AP_INFO_UPDATED);
        intent.putExtra("key_ap_uid", mac);
        intent.putExtra("key_ap_summary", test);
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(intent);
    }

    public void refreshCurrent() {
        fetchInfo(WifiController.getInstance().getConnectedAccessPoint());
    }
}
