/*
 * Base for push messages shown as notifications. parse reads title, subtitle and tip from the
 * content JSON and then lets subclasses read their own fields. show raises the unread flag for
 * tips, broadcasts the message to open lists, and posts a system notification only when the
 * options ask for one.
 */
package com.pelvevik.coolwifi.push;

import android.app.Notification;

import com.pelvevik.coolwifi.notification.NotificationHelper;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NotificationMessage extends PushMessage {
    private static final String KEY_TITLE = "title";
    private static final String KEY_SUBTITLE = "subtitle";
    private static final String KEY_TIP = "tip";

    private boolean sticky;
    private String title;
    private String subtitle;
    private boolean tip;

    public NotificationMessage() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean stick) {
        sticky = stick;
    }

    @Override
    protected void parse(String jsonData) {
        try {
            JSONObject json = new JSONObject(jsonData);
            // getString throws when "title" is absent, so a missing title skips subtitle, tip and
            // the subclass fields; all of them keep their earlier values.
            setTitle(json.getString(KEY_TITLE));
            // optString gives an empty string, not null, when "subtitle" is missing.
            setSubtitle(json.optString(KEY_SUBTITLE));
            // Only a tip value of exactly 1 counts as true; absent or other values give false.
            setTip(json.optInt(KEY_TIP) == 1);
            parseExtra(json);
        } catch (JSONException e) {
            // 解析消息内容出错
        }
    }

    protected abstract void parseExtra(JSONObject json) throws JSONException;

    @Override
    protected void show() {
        if (isTip()) {
           MessageManager.setExistUnread(true);
        }
        // The broadcast is sent whether or not a notification follows.
        broadcast();
        NotifyOptions options = getOptions();
        // Null options, as on messages read from storage, suppress the notification.
        if (options != null && options.notify) {
            Notification n = NotificationHelper.getInstance().buildPushNotification(this);
            NotificationHelper.getInstance().notifyPrompt(n);
        }
    }
}
