package com.pelvevik.coolwifi.wifi.keyexchange;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.config.ForceShareConfig;
import com.pelvevik.coolwifi.config.LimitConfig;
import com.pelvevik.coolwifi.config.OnlineConfig;
import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.util.Prefs;

/**
 * Key sharing and its award: each password the user shares counts, and MAX_SHARE_COUNT shares
 * earn a pending award that is claimed through a social share (SocialShareTask type 3). Also
 * remembers whether the current connection was made with a shared key: pushed by GET_KEY, or typed
 * to share.
 */
public final class KeyShareManager {
    /**
     * The award state changed. Home's WifiInfoView listens for it; its StatusReceiver reads the
     * same broadcast as ACTION_KEY_SHARED.
     */
    public static final String ACTION_AWARD_UPDATED = IntentKeys.ACTION_PREFIX + "ACTION_AWARD_UPDATED";
    public static final String ACTION_KEY_SHARED = ACTION_AWARD_UPDATED;
    /**
     * A key could not be shared; read as ACTION_KEY_SHARE_FAILED by the same receiver.
     */
    public static final String ACTION_AWARD_QUERY_FAILED = IntentKeys.ACTION_PREFIX + "ACTION_AWARD_QUERY_FAILED";
    public static final String ACTION_KEY_SHARE_FAILED = ACTION_AWARD_QUERY_FAILED;

    /** Rewards given for a full round of shares. */
    public static final int AWARD_COUNT = 1;
    /** Shares that earn the award; online config "award_limit" changes it. */
    public static int MAX_SHARE_COUNT = 5;
    /** Shares named on the medal the user can post. */
    public static final int MEDAL_SHARE_COUNT = 5;

    private static final String KEY_SHARED_COUNT = "key_share_count";
    private static final String KEY_PENDING_AWARD = "key_share_pending_award";
    private static final String KEY_CONNECT_COUNT = "key_share_connect_count";
    private static final String KEY_KEY_SHARED = "key_share_connected_with_key";

    /** Force-share policy of "action_limits": on, and the connect count from which it applies. */
    private static boolean forceShareEnabled = true;
    private static int forceShareFirst = 1;
    /** Online config "upload_all_password": answer ASK_KEY with every stored password. */
    static boolean uploadAllPassword = true;
    /** The uid of the access point whose shared key joins next; null once a pushed key failed. */
    static String receivedKeyUid;

    static {
        reloadConfig();
        refreshAwardLimit();
        refreshUploadPolicy();
    }

    private KeyShareManager() {
    }

    public static synchronized void reloadConfig() {
        LimitConfig config = LimitConfig.parse(OnlineConfig.getString(OnlineConfig.ACTION_LIMITS, ""),
                LimitConfig.FORCE_SHARE_LIMIT);
        if (config instanceof ForceShareConfig) {
            forceShareEnabled = config.enabled != 0;
            forceShareFirst = OnlineConfig.parseIntOr(((ForceShareConfig) config).first, forceShareFirst);
        }
    }

    public static synchronized void refreshAwardLimit() {
        MAX_SHARE_COUNT = OnlineConfig.getInt(OnlineConfig.AWARD_LIMIT, MAX_SHARE_COUNT);
    }

    public static synchronized void refreshUploadPolicy() {
        uploadAllPassword = OnlineConfig.getInt(OnlineConfig.UPLOAD_ALL_PASSWORD, uploadAllPassword ? 1 : 0) != 0;
    }

    public static int getSharedCount() {
        return Prefs.getInt(KEY_SHARED_COUNT, 0);
    }

    public static boolean hasPendingAward() {
        return Prefs.getBoolean(KEY_PENDING_AWARD, false);
    }

    /**
     * Sharing is offered while the force-share policy is on, the user has connected often enough,
     * and the award round is not complete.
     */
    public static boolean isKeyShareEnabled() {
        return forceShareEnabled && MAX_SHARE_COUNT > 0
                && Prefs.getInt(KEY_CONNECT_COUNT, 0) >= forceShareFirst
                && !hasPendingAward() && getSharedCount() < MAX_SHARE_COUNT;
    }

    /**
     * True once a connection succeeded with a shared key, until resetKeyShare; dispatchUpdate then
     * uploads it as apshare.
     */
    public static boolean isKeyShared() {
        return Prefs.getBoolean(KEY_KEY_SHARED, false);
    }

    public static synchronized void onConnectSucceeded() {
        Prefs.putInt(KEY_CONNECT_COUNT, Prefs.getInt(KEY_CONNECT_COUNT, 0) + 1);
        if (receivedKeyUid != null) {
            receivedKeyUid = null;
            Prefs.putBoolean(KEY_KEY_SHARED, true);
        }
    }

    /**
     * The key about to join is shared (GET_KEY's, or typed to share), or with null, no longer.
     */
    public static synchronized void setReceivedKeyUid(String apUid) {
        receivedKeyUid = apUid;
    }

    /**
     * A share earned credit: count it; the last share of a round makes the award pending.
     */
    public static synchronized void refresh() {
        int count = getSharedCount() + 1;
        if (count >= MAX_SHARE_COUNT) {
            Prefs.putBoolean(KEY_PENDING_AWARD, true);
            count = MAX_SHARE_COUNT;
        }
        Prefs.putInt(KEY_SHARED_COUNT, count);
        broadcast(ACTION_AWARD_UPDATED);
    }

    /**
     * The award was claimed: a new round of shares starts.
     */
    public static synchronized void onShareRewarded() {
        Prefs.putBoolean(KEY_PENDING_AWARD, false);
        Prefs.putInt(KEY_SHARED_COUNT, 0);
        broadcast(ACTION_AWARD_UPDATED);
    }

    /**
     * The forced share after a shared-key connection went out: that connection is settled.
     */
    public static synchronized void resetKeyShare() {
        receivedKeyUid = null;
        Prefs.putBoolean(KEY_KEY_SHARED, false);
        broadcast(ACTION_KEY_SHARED);
    }

    static void broadcast(String action) {
        if (CoolWifi.getAppContext() != null) {
            LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(new Intent(action));
        }
    }
}
