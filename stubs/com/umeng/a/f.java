// Stand-in for the Umeng analytics and online-config SDK (MobclickAgent, not served by any registry): analytics does nothing; online config holds the values a run sets.
package com.umeng.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class f {
    private static final Map<String, String> configParams = new HashMap<String, String>();
    private static com.umeng.a.a.a_2 configListener;

    private f() {
    }

    /**
     * Sets an online-config value, as if the Umeng console had published it. A registered
     * listener hears of the change on the main thread.
     */
    public static void setConfigParam(String key, String value) {
        final JSONObject changed = new JSONObject();
        synchronized (configParams) {
            configParams.put(key, value);
        }
        try {
            changed.put(key, value);
        } catch (JSONException ignored) {
        }
        final com.umeng.a.a.a_2 listener = configListener;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(changed);
                }
            });
        }
    }

    public static void a(com.umeng.a.a.a_2 listener) {
        configListener = listener;
    }

    /** No server to fetch from: the values are the ones set through setConfigParam. */
    public static void d(Context context) {
    }

    public static String e(Context context, String key) {
        synchronized (configParams) {
            String value = configParams.get(key);
            return value == null ? "" : value;
        }
    }

    public static void e(boolean debug) {
    }

    public static void b(Activity activity) {
    }

    public static void a(Activity activity) {
    }

    public static void b(Context context, String eventId) {
    }

    public static void b(Context context, String eventId, String label) {
    }

    public static void a(Context context, String eventId, Map<String, String> params) {
    }

    public static void e(Context context) {
    }
}
