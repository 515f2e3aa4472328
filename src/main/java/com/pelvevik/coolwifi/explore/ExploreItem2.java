/*
 * Models one explore card: a type, an image, a title, an optional Intent command and a list of
 * child ExploreItems. It reads and writes JSON with the same keys, and stores the command as an
 * intent URI so that parsing restores it. Equality and hashing ignore the command and the order of
 * the children. ExploreItemFactory lets the file cache turn each stored JSON object into an
 * instance.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelvevik.coolwifi.util.FileUtils.JsonEntity;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntityParser;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExploreItem2 implements JsonEntity {
    /**
     * Used when the JSON has no "type"; it is also the only type the adapter can build child views
     * for.
     */
    public static final int DEFAULT_TYPE = 1;

    private static final String KEY_TYPE = "type";
    private static final String KEY_IMAGE = "image";
    private static final String KEY_TITLE = "title";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_NUMBER = "number";
    private static final String KEY_ITEMS = "items";

    private int type;
    private String image;
    private String title;
    private Intent command;
    /**
     * Starts empty rather than null, so parsing and getItems work on a new instance.
     */
    private ArrayList<ExploreItem> items = new ArrayList<ExploreItem>();

    public ExploreItem2() {
    }

    public ExploreItem2(@NonNull JSONObject json) {
        this();
        fillFromJson(json);
    }

    public ExploreItem2(@NonNull String jsonText) throws JSONException {
        this(new JSONObject(jsonText));
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImage() {
        return image;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setCommandUri(String commandUri) {
        // Empty or unparsable URIs are ignored and any earlier command stays in place; on a new
        // instance the command stays null.
        if (!TextUtils.isEmpty(commandUri)) {
            try {
                Intent intent = Intent.parseUri(commandUri, Intent.URI_INTENT_SCHEME);
                setCommand(intent);
            } catch (URISyntaxException e) {
            }
        }
    }

    public void setCommand(Intent command) {
        this.command = command;
    }

    public Intent getCommand() {
        return command;
    }

    public ArrayList<ExploreItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<ExploreItem> items) {
        this.items = items;
    }

    public void addItem(ExploreItem exploreItem) {
        // Children that are equal to one already in the list are dropped, so the list keeps only
        // the first of each.
        if (!items.contains(exploreItem)) {
            items.add(exploreItem);
        }
    }

    public void removeItem(ExploreItem exploreItem) {
        items.remove(exploreItem);
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
        }
    }

    private void fillFromJson(@NonNull JSONObject json) {
        // The org.json opt methods supply defaults for missing keys: type 1, and empty strings for
        // image, title and command.
        setType(json.optInt(KEY_TYPE, DEFAULT_TYPE));
        setImage(json.optString(KEY_IMAGE));
        setTitle(json.optString(KEY_TITLE));
        setCommandUri(json.optString(KEY_COMMAND));
        JSONArray array = json.optJSONArray(KEY_ITEMS);
        int number = json.optInt(KEY_NUMBER);
        // The loop runs to "number", not to the array length. With number 3 and 2 array entries,
        // index 2 throws JSONException, which is caught, leaving 2 items. Entries whose parsing
        // throws JSONException or IllegalArgumentException are skipped in the same way.
        if (array != null && number > 0) {
            for (int i = 0; i < number; i++) {
                try {
                    JSONObject object = array.getJSONObject(i);
                    // The card's type, already set above, decides how each child is built.
                    ExploreItem exploreItem = ExploreItem.create(type, object);
                    addItem(exploreItem);
                } catch (JSONException | IllegalArgumentException e) {
                }
            }
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_TYPE, type);
            json.put(KEY_IMAGE, image);
            json.put(KEY_TITLE, title);
            // A missing command is written as an empty string, which setCommandUri ignores when
            // the JSON is read back.
            json.put(KEY_COMMAND, command != null ? command.toUri(Intent.URI_INTENT_SCHEME) : "");
            // "number" is written as the full list size, so reading the JSON back loops over every
            // saved child.
            json.put(KEY_NUMBER, items.size());
            if (items != null && !items.isEmpty()) {
                JSONArray array = new JSONArray();
                for (ExploreItem item : items) {
                    array.put(item.toJson());
                }
                json.put(KEY_ITEMS, array);
            }
        } catch (JSONException e) {
            // Any failed put gives null instead of a partial object.
            json = null;
        }
        return json;
    }

    @Override
    public JSONObject toJsonObject() {
        return toJson();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ExploreItem2 that = (ExploreItem2) o;

        // Children are compared as sets in both directions, so [a, b] equals [b, a]; the command
        // is not compared.
        return type == that.type
                && title.equals(that.title)
                && image.equals(that.image)
                && items.containsAll(that.items)
                && that.items.containsAll(items);
    }

    @Override
    public int hashCode() {
        int result = type;
        result = 31 * result + title.hashCode();
        result = 31 * result + image.hashCode();
        // Hashing the children through a HashSet makes the result independent of their order, in
        // line with equals.
        result = 31 * result + (items != null ? new HashSet<ExploreItem>(items).hashCode() : 0);
        return result;
    }

    public static class ExploreItemFactory implements JsonEntityParser {

        @Override
        public JsonEntity parseEntity(JSONObject jsonObject) {
            // parseEntity is the JsonEntityParser entry point, and fromJson gives the same result
            // typed as ExploreItem2.
            return fromJson(jsonObject);
        }

        public ExploreItem2 fromJson(JSONObject jsonObject) {
            return new ExploreItem2(jsonObject);
        }
    }
}
