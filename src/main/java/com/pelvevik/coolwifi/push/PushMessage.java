/*
 * Holds the fields shared by all push messages and defines the parse and show steps that
 * subclasses implement. parse() hands non-empty content to the subclass parser; dispatch() calls
 * show, and subclasses call broadcast to tell open lists which id changed.
 */
package com.pelvevik.coolwifi.push;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.IntentKeys;

import org.json.JSONObject;

/**
 * 推送消息体，推送消息包含两个字段，一个是消息控制，另一个是消息内容。其中 PushMessage 保存的是
 * 控制部分，而实际的消息内容由子类解析并处理
 */
public abstract class PushMessage {

    /** 消息ID */
    private long messageId;

    /** 消息类型 */
    private MessageType type = MessageType.UNKOWN;

    /** 消息内容 */
    private String content;

    /** 消息控制参数 */
    private NotifyOptions options;

    /** 消息时间 */
    private long timestamp;

    /** 消息是否未读 */
    private boolean unread;

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long id) {
        messageId = id;
    }

    public MessageType getType() {
        return type;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public NotifyOptions getOptions() {
        return options;
    }

    public void setOptions(NotifyOptions options) {
        this.options = options;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    protected abstract void parse(String jsonData);

    public final void parse() {
        // Null or empty content skips the subclass parser, so its fields stay unset.
        if (!TextUtils.isEmpty(content)) {
            parse(content);
        }
    }

    protected abstract void show();

    public final void dispatch() {
        show();
    }

    public boolean isVisible() {
        return true;
    }

    protected final void broadcast() {
        Intent intent = new Intent(IntentKeys.ACTION_PUSH_MESSAGE_UPDATED);
        // The id travels under "key_push_message_id", which MessageReceiver reads back.
        intent.putExtra("key_push_message_id", getMessageId());
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(intent);
    }

    public enum MessageType {
        /**
         * 未知消息类型
         */
        UNKOWN(-1),

        /**
         * 网页消息类型
         */
        WEB(0),

        /**
         * 程序激活消息类型
         */
        ACTIVATION(2),

        /**
         * 本地定制消息类型
         */
        LOCAL(3);

        private final int code;

        MessageType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }

        /**
         * Codes other than 0, 2 and 3, including 1 and -1's neighbours, all map to UNKOWN; -1
         * itself also gives UNKOWN through the default branch.
         */
        public static MessageType fromCode(int code) {
            switch (code) {
                case 0:
                    return WEB;
                case 2:
                    return ACTIVATION;
                case 3:
                    return LOCAL;
                default:
                    return UNKOWN;
            }
        }
    }

    public static class NotifyOptions {
        public int minVersion;
        public int maxVersion;
        public boolean notify = false;
        public boolean sound = false;
        public boolean vibrate = false;
        public boolean lights = false;

        private NotifyOptions() {
        }

        public static NotifyOptions parse(JSONObject json) {
            NotifyOptions controls = new NotifyOptions();
            // Both version bounds default to the running app's version code, so options without
            // "min_v" or "max_v" match only this version.
            int versionCode = IdentityManager.getInstance().getVersionCode();
            controls.minVersion = versionCode;
            controls.maxVersion = versionCode;

            if (json != null) {
                // 缺省最小和最大版本号的策略
                controls.minVersion = json.optInt("min_v", controls.minVersion);
                controls.maxVersion = json.optInt("max_v", controls.maxVersion);

                // 缺省不显示通知
                JSONObject notifyPrompt = json.optJSONObject("notify");
                // Notification is on only when a "notify" object exists; then sound, vibrate and
                // lights each need a value of exactly 1.
                controls.notify = (notifyPrompt != null);
                if (controls.notify) {
                    controls.sound = (notifyPrompt.optInt("sound") == 1);
                    controls.vibrate = (notifyPrompt.optInt("vibrate") == 1);
                    controls.lights = (notifyPrompt.optInt("lights") == 1);
                }
            }
            return controls;
        }
    }
}
