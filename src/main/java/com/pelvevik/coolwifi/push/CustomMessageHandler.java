/*
 * Receives custom push messages, records a click for each, and routes the JSON body to the
 * MessageHandler registered in PushManager under its "action". For example,
 * {"action":"BG_TASK","data":{"task_id":0}} reaches BackgroundTaskHandler.
 */
package com.pelvevik.coolwifi.push;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;

import org.json.JSONException;
import org.json.JSONObject;

class CustomMessageHandler extends UmengMessageHandler {
    final PushManager pushManager;

    CustomMessageHandler(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void dealWithCustomMessage(Context context, com.umeng.message.a.a_2 msg) {
        // The click is tracked before parsing, so malformed bodies are still counted.
        UTrack.getInstance(pushManager.context).trackMsgClick(msg);

        if (!TextUtils.isEmpty(msg.u)) {
            try {
                JSONObject json = new JSONObject(msg.u);
                // getString and getJSONObject throw when "action" or an object-valued "data" is
                // absent, and the catch below then drops the message; a JSONException from the
                // handler is dropped the same way.
                String action = json.getString("action");
                JSONObject data = json.getJSONObject("data");

                if (!TextUtils.isEmpty(action) && data != null) {
                    // Actions with no registered handler are ignored.
                    MessageHandler handler = pushManager.handlers.get(action);
                    if (handler != null) {
                        handler.handle(action, data);
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }
}
