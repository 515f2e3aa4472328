/*
 * Holds one video entry for a list and moves it through a Parcel or a JSONObject. writeToParcel
 * and the Parcel constructor must handle the eight fields in the same order. toJson writes, under
 * the same keys, the fields that parseJson reads, so an object written by toJson can be parsed
 * back. fromJson returns null when a required key is missing.
 */
package com.pelvevik.coolwifi.discovery;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvevik.coolwifi.entity.ListItemBaseEntity;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntity;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntityParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoInfo extends ListItemBaseEntity implements JsonEntity {

    public String id;
    public String title;
    public String summary;
    public String thumbnail;
    public String url;
    public String hits;
    public String source;
    public String shareUrl;

    public static final Parcelable.Creator<VideoInfo> CREATOR = new VideoInfoCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads in the Parcel constructor below.
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(thumbnail);
        dest.writeString(url);
        dest.writeString(hits);
        dest.writeString(source);
        dest.writeString(shareUrl);
    }

    public VideoInfo(Parcel src) {
    	id = src.readString();
    	title = src.readString();
    	summary = src.readString();
    	thumbnail = src.readString();
    	url = src.readString();
    	hits = src.readString();
    	source = src.readString();
        shareUrl = src.readString();
    }

    public VideoInfo() {}

    @Override
    public JSONObject toJsonObject() {
    	return toJson();
    }

    public JSONObject toJson() {
    	JSONObject object = new JSONObject();
    	try {
			object.put("id", id);
			object.put("title", title);
			object.put("summary", summary);
			object.put("thumbnail", thumbnail);
			object.put("url", url);
			// The hits field uses the key "hit", the same key parseJson reads. Null fields are
			// left out, because put with a null value removes the key.
			object.put("hit", hits);
            object.put("source", source);
            object.put("share_url", shareUrl);
		} catch (JSONException e) {
			object = null;
		}
    	return object;
    }

    /**
     * id, title, summary, thumbnail and url are required, and getString throws JSONException when
     * one is missing. hit and source are optional and become the empty string when absent.
     */
    private VideoInfo parseJson(JSONObject object) throws JSONException {
        this.id = object.getString("id");
        this.title = object.getString("title");
        this.summary = object.getString("summary");
        this.thumbnail = object.getString("thumbnail");
        this.url = object.getString("url");
        this.hits = object.optString("hit");
        this.source = object.optString("source");
        // falls back to the play url when no share url is given
        this.shareUrl = object.optString("share_url", url);
        return this;
    }

    /**
     * When parsing fails, the partly filled instance is discarded and null is returned.
     */
    public static VideoInfo fromJson(JSONObject object) {
        VideoInfo info = new VideoInfo();
        VideoInfo value = null;
        try {
            value = info.parseJson(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public static class JsonFactory implements JsonEntityParser {

        public VideoInfo fromJson(JSONObject object) {
            return VideoInfo.fromJson(object);
        }

        @Override
        public JsonEntity parseEntity(JSONObject object) {
            return fromJson(object);
        }

    }
}
