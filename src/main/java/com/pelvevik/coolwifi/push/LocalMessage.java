/*
 * Builds locally delivered notification messages from JSON. fromJson takes a "content" object,
 * parsed by NotificationMessage.parse into title fields, a "command" object inside that content
 * which CommandParser turns into an Intent, and an optional "options" object for NotifyOptions. It
 * then dispatches the message right away.
 */
package com.pelvevik.coolwifi.push;

import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.net.CommandParser;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalMessage extends NotificationMessage {
    private static final String KEY_CONTENT = "content";
    private static final String KEY_COMMAND = "command";
    private static final String KEY_OPTIONS = "options";

    private Intent intent;

    public LocalMessage() {
    }

    public Intent getIntent() {
        return intent;
    }

    public Intent parseIntent(String msgContent) {
        if (!TextUtils.isEmpty(msgContent)) {
            // The command object is looked up inside the stored content string, which is how
            // MessageManager.getIntent rebuilds the Intent for a stored message.
            JSONObject json = parseJsonObject(msgContent, KEY_COMMAND);
            return CommandParser.parseIntent(json);
        }
        return null;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    @Override
    protected void parseExtra(JSONObject json) {
    }

    public static PushMessage fromJson(String jsonData) {
        LocalMessage message = new LocalMessage();

        // The id is the creation time in milliseconds and the timestamp the same in seconds;
        // 12345678 ms gives timestamp 12345.
        long msgId = System.currentTimeMillis();
        message.setMessageId(msgId);
        message.setTimestamp(msgId / 1000);
        message.setType(PushMessage.MessageType.LOCAL);
        message.setUnread(true);

        try {
            JSONObject json = new JSONObject(jsonData);

            // The content is stored as the serialized "content" object; if that key is missing or
            // not an object, content is null and parse() does nothing.
            String msgContent = getJsonString(json, KEY_CONTENT);
            message.setContent(msgContent);
            message.parse();
            message.setIntent(CommandParser.parseIntent(parseJsonObject(msgContent, KEY_COMMAND)));

            JSONObject options = getNestedJsonObject(json, KEY_OPTIONS);
            // NotifyOptions.parse accepts null, giving defaults with notify off.
            message.setOptions(NotifyOptions.parse(options));
            // Dispatching here shows the message as part of parsing, so every call broadcasts it.
            message.dispatch();
        } catch (JSONException e) {
            // Only malformed top-level JSON yields null; missing nested parts still give a
            // message.
            message = null;
        }

        return message;
    }

    private static JSONObject getNestedJsonObject(JSONObject json, String key) {
        JSONObject result = null;
        if (json != null && !TextUtils.isEmpty(key)) {
            if (json.has(key)) {
                // optJSONObject returns null when the value is not an object, so a string under
                // the key reads as absent.
                result = json.optJSONObject(key);
            }
        }
        return result;
    }

    private static JSONObject parseJsonObject(String jsonContent, String objectKey) {
        JSONObject result = null;
        if (TextUtils.isEmpty(jsonContent)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(jsonContent);
            result = getNestedJsonObject(json, objectKey);
        } catch (JSONException ignored) {
        }
        return result;
    }

    private static String getJsonString(JSONObject json, String key) {
        JSONObject object = getNestedJsonObject(json, key);
        return object == null ? null : object.toString();
    }
}
