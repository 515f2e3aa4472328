/*
 * Turns one JSON object into a GameInfo for the network layer's JsonParser interface. The untyped
 * parse method just forwards to parseGameInfo.
 */
package com.pelvevik.coolwifi.discovery;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.net.JsonParser;

final class GameInfoParser implements JsonParser {
    @Override
    public Object parse(JSONObject json) throws JSONException {
        return parseGameInfo(json);
    }

    public GameInfo parseGameInfo(JSONObject json) throws JSONException {
        // A null object yields null rather than an exception.
        if (json == null) {
            return null;
        }
        GameInfo info = new GameInfo();
        // id, play_url and name are required, because getString throws JSONException when one is
        // missing, which aborts the whole item. detail_url, description and image use optString,
        // which gives an empty string when the key is absent.
        info.id = json.getString("id");
        info.playUrl = json.getString("play_url");
        info.detailUrl = json.optString("detail_url");
        info.name = json.getString("name");
        info.description = json.optString("description");
        info.image = json.optString("image");
        // A missing rating falls back to 0 so the value is never NaN after the float cast.
        info.rating = (float)json.optDouble("rating", 0);
        return info;
    }
}
