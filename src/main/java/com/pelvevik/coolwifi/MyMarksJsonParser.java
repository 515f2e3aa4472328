/*
 * Turns one JSON object into a MyMarksActivity.MarkItem, acting as the JsonParser for the marks
 * list.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.net.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

final class MyMarksJsonParser implements JsonParser {
    /**
     * A null object yields null. Otherwise "time", "ssid" and "name" are all required, with "name"
     * stored as mark. A missing key makes getString throw JSONException.
     */
    public MyMarksActivity.MarkItem parseMark(JSONObject jsonObject) throws JSONException {
        MyMarksActivity.MarkItem item = null;
        if (jsonObject != null) {
            item = new MyMarksActivity.MarkItem();
            item.time = jsonObject.getString("time");
            item.ssid = jsonObject.getString("ssid");
            item.mark = jsonObject.getString("name");
        }
        return item;
    }

    @Override
    public Object parse(JSONObject object) throws JSONException {
        return parseMark(object);
    }
}
