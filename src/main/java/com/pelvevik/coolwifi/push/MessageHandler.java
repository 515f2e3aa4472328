/*
 * Contract for code that handles the data object of one push action.
 */
package com.pelvevik.coolwifi.push;

import org.json.JSONException;
import org.json.JSONObject;

public interface MessageHandler {

    void handle(String action, JSONObject data) throws JSONException;
}
