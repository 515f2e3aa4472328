/*
 * Immutable pair of a commodity type number and its display name, converted to and from JSON under
 * the keys type and name. JsonParser adapts fromJson to JsonEntityParser, turning any parse error
 * into null.
 */
package com.pelvevik.coolwifi.market;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.util.FileUtils.JsonEntity;
import com.pelvevik.coolwifi.util.FileUtils.JsonEntityParser;

/**
 * 商品精选类型名称
 */
public class CommodityTypeName implements JsonEntity {

    public final int type;
    public final CharSequence name;

    public CommodityTypeName(int type, CharSequence name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Null input gives null. A missing or mistyped type or name throws JSONException rather than
     * producing a partial object.
     */
    public static CommodityTypeName fromJson(JSONObject rawValue) throws JSONException {
        if (rawValue == null) {
            return null;
        }

        int type = rawValue.getInt("type");
        String name = rawValue.getString("name");
        return new CommodityTypeName(type, name);
    }

    @Override
    public JSONObject toJson() {
        JSONObject rawValue = new JSONObject();
        try {
            rawValue.put("type", type);
            rawValue.put("name", name);
        } catch (JSONException e) {
            // A failed put returns null instead of a half-filled object.
            rawValue = null;
        }
        return rawValue;
    }

    public static class JsonParser implements JsonEntityParser {

        @Override
        public JsonEntity parseEntity(JSONObject rawValue) {
            return parse(rawValue);
        }

        /**
         * Both null input and malformed JSON come back as null, so callers cannot tell them apart.
         */
        public CommodityTypeName parse(JSONObject rawValue) {
            try {
                return fromJson(rawValue);
            } catch (JSONException e) {
                return null;
            }
        }
    }
}
