/*
 * A plain data holder for one album's subscription entry, filled by parseSubscribeInfo from a JSON
 * object. Getters and setters read and write the private fields directly, with no checks.
 */
package com.pelvevik.coolwifi.discovery;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeInfo {

    /**
     * Subscription state codes: none, subscribed, or waiting on a request.
     */
    public static final int STATE_NONE = 0;

    public static final int STATE_SUBSCRIBED = 1;

    public static final int STATE_PENDING = 2;

    private String albumId;

    private String thumbnailUrl;

    private String albumName;

    private int subscribeCount;

    private int playCount;

    /**
     * Defaults to unlocked until parsed or set.
     */
    private boolean locked = false;

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }

    public int getPlayCount() {
        return playCount;
    }

    public void setPlayCount(int playCount) {
        this.playCount = playCount;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Returns null for a null object. id, thumbnail and name are required, and getString throws
     * JSONException if any is missing. sub and count use optInt, so a missing key gives 0. lock
     * counts as locked for any non-zero value, for example 1 or -1, and a missing lock gives 0,
     * which means unlocked.
     */
    public static SubscribeInfo parseSubscribeInfo(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        SubscribeInfo info = new SubscribeInfo();
        info.setAlbumId(json.getString("id"));
        info.setThumbnailUrl(json.getString("thumbnail"));
        info.setAlbumName(json.getString("name"));
        info.setSubscribeCount(json.optInt("sub"));
        info.setPlayCount(json.optInt("count"));
        info.setLocked(json.optInt("lock") != 0);
        return info;
    }
}
