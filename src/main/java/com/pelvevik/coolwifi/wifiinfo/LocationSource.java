/*
 * Serializable description of a place that a location came from: source id and type, name,
 * address, coordinates, votes, and rank and score fields. fromJson builds one from a server
 * object: source_id, source_type and name are required, and the rest get defaults.
 * ApInfoSyncListener writes these fields back under the same keys when uploading a sticker, and
 * LocationSearchView shows the votes.
 */
package com.pelvevik.coolwifi.wifiinfo;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationSource implements Serializable {
    public static final int SOURCE_TYPE_NONE = 0;
    private static final long serialVersionUID = -7542068249357858910L;

    private String sourceId;
    /**
     * Stays SOURCE_TYPE_NONE (0) until it is set.
     */
    private int sourceType = SOURCE_TYPE_NONE;
    private int rank;
    private int score;
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private int votes;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public static LocationSource fromJson(JSONObject jSource) throws JSONException {
        // A null object gives null. A missing or mistyped source_id, source_type or name throws
        // JSONException.
        if (jSource == null) {
            return null;
        }
        LocationSource source = new LocationSource();
        source.setSourceId(jSource.getString("source_id"));
        source.setSourceType(jSource.getInt("source_type"));
        source.setName(jSource.getString("name"));
        // optString returns the empty string, not null, when address is absent.
        source.setAddress(jSource.optString("address"));
        // Absent coordinates become 0.0, so a missing position cannot be told apart from 0,0.
        source.setLatitude(jSource.optDouble("latitude", 0.0));
        source.setLongitude(jSource.optDouble("longitude", 0.0));
        // Missing votes read as 0, which the result list shows as no votes. rank and score are
        // left at 0.
        source.setVotes(jSource.optInt("votes"));
        return source;
    }
}
