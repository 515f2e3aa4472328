/*
 * Holds one game entry for a list, with three ways of moving it around: a Parcel, a JSONObject,
 * and the static parser. writeToParcel and the Parcel constructor must handle the fields in the
 * same order. fromJson hands parsing to the parser and returns null when it throws. JsonFactory
 * adapts fromJson to the JsonEntityParser interface.
 */
package com.pelvevik.coolwifi.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvevik.coolwifi.entity.ListItemBaseEntity;
import com.pelvevik.coolwifi.net.JsonParser;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntity;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class GameInfo extends ListItemBaseEntity implements JsonEntity {

    public String id;
    public String name;
    public String description;
    public String image;
    public String playUrl;
    public String detailUrl;
    public float  rating;

    /**
     * fromJson reads this static field on every call, so any parser assigned here is the one used.
     */
    public static JsonParser<GameInfo> parser = new GameInfoParser();

    public static final Parcelable.Creator<GameInfo> CREATOR = new GameInfoCreator();

    public GameInfo() {}

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor; if either list
        // is reordered, values end up in the wrong fields.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeString(playUrl);
        dest.writeString(detailUrl);
        dest.writeFloat(rating);
    }

    GameInfo(Parcel src) {
        id = src.readString();
        name = src.readString();
        description = src.readString();
        image = src.readString();
        playUrl = src.readString();
        detailUrl = src.readString();
        rating = src.readFloat();
    }

    @Override
    public JSONObject toJsonObject() {
        return toJson();
    }

    /**
     * Returns null instead of throwing when parsing fails, so callers must check for null.
     */
    public static GameInfo fromJson(JSONObject object) {
        GameInfo result = null;
        try {
            result = parser.parse(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            // In org.json, put with a null value removes the key, so any null field is left out.
            // The keys play_url and detail_url do not match the field names, and a parser has to
            // read them under those keys.
            object.put("id", id);
            object.put("play_url", playUrl);
            object.put("detail_url", detailUrl);
            object.put("name", name);
            object.put("description", description);
            object.put("image", image);
            object.put("rating", rating);
        } catch (JSONException ignored) {
            // JSONObject rejects NaN and infinite numbers, so a rating like that makes the whole
            // method return null.
            object = null;
        }
        return object;
    }

    public static class JsonFactory implements JsonEntityParser {

        public GameInfo fromJson(JSONObject object) {
            return GameInfo.fromJson(object);
        }

        @Override
        public JsonEntity parseEntity(JSONObject object) {
            return fromJson(object);
        }
    }
}
