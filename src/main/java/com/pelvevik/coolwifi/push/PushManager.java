/*
 * Enum singleton that configures the push agent and owns the map from action names to
 * MessageHandlers used by CustomMessageHandler. init installs the custom handler, enable starts
 * the agent and registers with RegisterCallback, which then sets the uid alias. Handlers must be
 * registered for their actions to be dispatched.
 */
package com.pelvevik.coolwifi.push;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.pelvevik.coolwifi.CoolWifi;

import java.util.HashMap;
import java.util.Map;

/**
 * 负责推送相关业务逻辑的管理类
 */
public enum PushManager {
    sInstance;

    private static final String TAG = "PushManager";
    private static final boolean DEBUG = false;

    /**
     * The application context is captured once, when the enum constant is created.
     */
    Context context = CoolWifi.getAppContext();
    Map<String, MessageHandler> handlers = new HashMap<>();

    public static PushManager getInstance() {
        return sInstance;
    }

    /**
     * 初始化推送管理器
     */
    public void init(String channel) {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setResourcePackageName(CoolWifi.getAppPackageName());
        mPushAgent.setDebugMode(DEBUG);
        // An empty or null channel leaves the agent's channel unchanged.
        if (!TextUtils.isEmpty(channel)) {
            mPushAgent.setMessageChannel(channel);
        }
        mPushAgent.setMessageHandler(new CustomMessageHandler(this));
    }

    public void clearMessageHandler() {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setMessageHandler(null);
    }

    public void enable() {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable(new RegisterCallback(this));
    }

    public void disable2() {
        PushAgent mPushAgent = PushAgent.getInstance(context);
        mPushAgent.disable();
    }

    public void registerHandler(String action, MessageHandler handler) {
        // A later registration for the same action replaces the earlier handler.
        handlers.put(action, handler);
    }

    public void unregisterHandler(String action) {
        handlers.remove(action);
    }
}
