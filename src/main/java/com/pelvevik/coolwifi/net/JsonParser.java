/*
 * Converts one JSON object into a value of type T, letting JSONException propagate.
 */
package com.pelvevik.coolwifi.net;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParser<T> {

    T parse(JSONObject data) throws JSONException;

}
