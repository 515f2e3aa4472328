// Stand-in for the Umeng push SDK's PushAgent (not served by any registry): nothing registers with a server; a run hands in a custom message with deliver().
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.a.a_2;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private UmengMessageHandler messageHandler;
    private boolean enabled;
    private String deviceToken;
    private final Map<String, String> aliases = new HashMap<String, String>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /**
     * Hands a custom message (its body, as the server would send it) to the registered message
     * handler on the main thread, as the SDK does when one arrives. Returns false when push is
     * not enabled or no handler is set.
     */
    public static boolean deliver(String custom) {
        final PushAgent agent = instance;
        if (agent == null || !agent.enabled || agent.messageHandler == null) {
            return false;
        }
        final UmengMessageHandler handler = agent.messageHandler;
        final a_2 message = new a_2(custom);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.dealWithCustomMessage(agent.context, message);
            }
        });
        return true;
    }

    public void setResourcePackageName(String packageName) {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageChannel(String channel) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void onAppStart() {
    }

    /** No push server here: the device registers at once under a token made on this device. */
    public void enable(IUmengRegisterCallback callback) {
        enabled = true;
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onRegistered(deviceToken);
        }
    }

    public void disable() {
        enabled = false;
    }

    /** No push server to bind the alias to: it is kept here, where alias(type) reads it back. */
    public synchronized boolean addAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    /** The alias the app set for the type, for a run to check; null before any. */
    public static synchronized String alias(String type) {
        return instance != null ? instance.aliases.get(type) : null;
    }
}
