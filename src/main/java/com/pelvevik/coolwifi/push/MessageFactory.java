/*
 * Builds a typed push message from its JSON form. fromJson picks the subclass from the numeric
 * "type" field. fillCommon then copies the shared fields and lets the message parse its own
 * content. A missing required field yields null.
 */
package com.pelvevik.coolwifi.push;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageFactory {

    private MessageFactory() {
    }

    public static PushMessage fromJson(final JSONObject json) {
        PushMessage message = null;
        if (json != null) {
            try {
                PushMessage.MessageType type = PushMessage.MessageType.fromCode(
                        json.getInt("type"));
                // Only WEB and ACTIVATION produce a message; every other type returns null. Web
                // messages are marked unread after filling.
                switch (type) {
                    case WEB:
                        message = new WebMessage();
                        message.setType(type);
                        message = fillCommon(message, json);
                        message.setUnread(true);
                        break;
                    case ACTIVATION:
                        message = new ActivationMessage();
                        message.setType(type);
                        message = fillCommon(message, json);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                message = null;
            }
        }
        return message;
    }

    private static PushMessage fillCommon(PushMessage message, JSONObject json) throws
            JSONException {
        if (message != null && json != null) {
            message.setMessageId(json.getLong("id"));
            message.setTimestamp(json.getLong("timestamp"));
            // "options" is optional: optJSONObject gives null when it is absent.
            message.setOptions(PushMessage.NotifyOptions.parse(json.optJSONObject("options")));
            message.setContent(json.getString("content"));
            // parse runs last because the subclasses read the content set just above.
            message.parse();
        }
        return message;
    }
}
