/*
 * Runnable that OperatorManager queues to give each registered callback its stored config string
 * and minimum version from the prefs. It then clears the manager's notifying flag so a later
 * request can queue another run.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

import com.pelvevik.coolwifi.util.Prefs;

class CallbackNotifier implements Runnable {
    final OperatorManager manager;

    CallbackNotifier(OperatorManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Under the manager's lock, as a reload writes the prefs and asks for a notify under it.
        synchronized (manager) {
            for (String key : manager.callbacks.keySet()) {
                // Keys with nothing stored read back as an empty config and version 0, so their
                // callbacks are still called.
                String clearConfig = Prefs.getString("operator_wifi_config", key, "");
                final int minVersion = Prefs.getInt("operator_wifi_config",
                        key + "_min_v", 0);

                ConfigCallback callback = manager.callbacks.get(key);
                if (callback != null) {
                    callback.onConfigLoaded(minVersion, clearConfig);
                }
            }
            // Cleared inside the lock, so the synchronized notifyCallbacks sees it only after this
            // pass has finished.
            manager.notifying = false;
        }
    }
}
