/*
 * Singleton that keeps operator Wi-Fi configs for the registered keys. reload copies the configs
 * from the preset data into a prefs file. A CallbackNotifier on a background thread then reads
 * that file and passes each config to its callback. start registers one callback and notifies
 * without loading, so callbacks receive whatever the prefs already hold. The manager's monitor
 * guards loading, the notifying flag and the walk over the callback map.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import android.text.TextUtils;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.srun.AppConstants;
import com.pelvevik.coolwifi.preset.PresetDataTask;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.Prefs;
import com.pelvevik.coolwifi.wifi.portal.auth.config.ConsoleLogSink;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public enum OperatorManager {
    INSTANCE;

    private static final String TAG = "OperatorManager";
    private static final boolean DEBUG = false;

    private static final String PREF_NAME = "operator_wifi_config";
    private static final String MIN_VERSION_SUFFIX = "_min_v";

    /**
     * Set by reload and cleared after one load attempt, even an attempt that stored nothing.
     */
    private boolean needsLoad = true;
    /**
     * True from the moment a CallbackNotifier is queued until that notifier finishes. It is read
     * and written only under the manager's lock.
     */
    boolean notifying = false;

    Map<String, ConfigCallback> callbacks = new HashMap<String, ConfigCallback>();

    public static OperatorManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        registerDefaultCallbacks();
        notifyCallbacks();
    }

    private void registerDefaultCallbacks() {
        // The application id is also the key looked up in the preset JSON and in the prefs file.
        callbacks.put(AppConstants.getApplicationId(), new ConsoleLogSink());
    }

    public void reload() {
        needsLoad = true;

        // Loads before notifying so the notifier reads the freshly written prefs.
        loadCachedConfigs();
        notifyCallbacks();
    }

    // Copies each registered key's config from the preset data into the prefs file.
    private synchronized void loadCachedConfigs() {
        if (needsLoad && !callbacks.isEmpty()) {
            String content = PresetDataTask.getString(OperatorWifiConfig.CONFIG_KEY, null);
            if (!TextUtils.isEmpty(content)) {
                // The prefs are cleared only when preset content exists. If the JSON then fails to
                // parse, the prefs stay empty.
                Prefs.clear(PREF_NAME);
                JSONObject jObject = null;
                try {
                    jObject = new JSONObject(content);
                } catch (JSONException e) {
                }
                if (jObject != null) {
                    for (String key : callbacks.keySet()) {
                        JSONObject item = jObject.optJSONObject(key);
                        if (item != null) {
                            // A missing min_version becomes 0.
                            final int minVersion = item.optInt("min_version");
                            String clearConfig =
                                    KeyboardUtils.decrypt(item.optString("config"));
                            // Entries whose decoded config is empty are skipped, so their keys
                            // stay absent and read back as empty.
                            if (!TextUtils.isEmpty(clearConfig)) {
                                Prefs.putString(PREF_NAME, key, clearConfig);
                                Prefs.putInt(PREF_NAME, key + MIN_VERSION_SUFFIX, minVersion);
                            }
                        }
                    }
                }
            }
            needsLoad = false;
        }
    }

    private synchronized void notifyCallbacks() {
        // At most one notifier is queued or running. A request made while one is queued is
        // dropped, as the queued one reads the prefs when it runs; one made while it runs waits
        // for it under the lock and then queues a new one.
        if (!notifying && !callbacks.isEmpty()) {
            notifying = true;
            BackgroundExecutor.execute(new CallbackNotifier(this));
        }
    }
}
