/*
 * Enum singleton that forwards app analytics calls, sending each call both to methods of f and to
 * TCAgent with the application context captured when the enum is initialized. init passes the
 * DEBUG constant to f.e and TCAgent.LOG_ON. When a channel id is given, init passes it to both;
 * otherwise TCAgent starts with only the context. Each event method drops calls with an empty
 * event id.
 */
package com.pelvevik.coolwifi.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tendcloud.tenddata.TCAgent;
import com.umeng.a.f;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.Map;

/**
 * 统计管理器。
 */
public enum AnalyticsManager {
    INSTANCE;

    private static final String TAG = "AnalyticsManager";

    private static final boolean DEBUG = false;

    /**
     * Captured once at enum initialization, so CoolWifi.getAppContext must already return a
     * context the first time INSTANCE is touched.
     */
    private final Context context = CoolWifi.getAppContext();

    public static AnalyticsManager getInstance() {
        return INSTANCE;
    }

    public void init(String channelId) {
        f.e(DEBUG);
        TCAgent.LOG_ON = DEBUG;
        if (!TextUtils.isEmpty(channelId)) {
            // TCAgent receives the app id from string resources only together with a non-empty
            // channel id.
            com.umeng.a.a_2.b(channelId);
            TCAgent.init(context, ResourceUtils.getString(R.string.TD_APP_ID), channelId);
        } else {
            TCAgent.init(context);
        }
    }

    public void onResume(Activity activity) {
        f.b(activity);
        TCAgent.onResume(activity);
    }

    public void onPause(Activity activity) {
        f.a(activity);
        TCAgent.onPause(activity);
    }

    public void onEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            f.b(context, eventId);
            TCAgent.onEvent(context, eventId);
        }
    }

    public void onEventWithLabel(String eventId, String label) {
        if (!TextUtils.isEmpty(eventId)) {
            f.b(context, eventId, label);
            TCAgent.onEvent(context, eventId, label);
        }
    }

    public void onEventWithParams(String eventId, String label, Map<String, String> params) {
        if (!TextUtils.isEmpty(eventId)) {
            // An empty label is replaced by the event id only for the TCAgent call; f.a receives
            // just the id and params.
            if (TextUtils.isEmpty(label)) {
                // for TalkingData
                label = eventId;
            }
            f.a(context, eventId, params);
            TCAgent.onEvent(context, eventId, label, params);
        }
    }

    public void flushEvents() {
        f.e(context);
    }
}
