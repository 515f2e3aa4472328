/*
 * Handles push actions named "USER_MESSAGE". It builds the message from the JSON and drops it if
 * parsing fails or the app version is outside the message's range. Messages that are not visible
 * are dispatched directly; visible ones are saved through MessageManager with an unread callback.
 */
package com.pelvevik.coolwifi.push;

import org.json.JSONException;
import org.json.JSONObject;

import com.pelvevik.coolwifi.util.IdentityManager;

/**
 * 手动私信处理器
 */
public class UserMessageHandler implements MessageHandler {
    private static final String TAG = "PushMessageHandler";
    private static final boolean DEBUG = false;

    @Override
    public void handle(String action, JSONObject json) throws JSONException {
        if (!"USER_MESSAGE".equals(action)) {
            return;
        }

        PushMessage message = MessageFactory.fromJson(json);
        if (message == null) {
            return;
        }
        if (isInRange(message)) {
            if (!message.isVisible()) {
                message.dispatch();
            } else {
                MessageManager.getInstance().save(message, new UnreadCallbackAdapter(this, message));
            }
        }
    }

    /**
     * 检查当前版本号是否在私信指定的版本范围内
     */
    private boolean isInRange(PushMessage message) {
        if (message == null) {
            return false;
        }
        // A message without options is accepted. Otherwise both bounds are inclusive: with min 100
        // and max 150, version 150 is accepted and 151 is rejected.
        if (message.getOptions() != null) {
            PushMessage.NotifyOptions options = message.getOptions();
            int versionCode = IdentityManager.getInstance().getVersionCode();
            if (versionCode < options.minVersion || versionCode > options.maxVersion) {
                return false;
            }
        }
        return true;
    }
}
