/*
 * Applies a configuration pushed with a version code, but only when that code is not newer than
 * the app's own. An empty config string is first replaced by the one WifiHelper reads from the app
 * context.
 */
package com.pelvevik.coolwifi.wifi.portal.auth.config;

import android.text.TextUtils;

import com.pelvevik.android.srun.AppConstants;
import com.pelvevik.android.srun.WifiHelper;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.wifi.portal.auth.ConfigCallback;

public class ConsoleLogSink implements ConfigCallback {

    @Override
    public void onConfigLoaded(int versionCode, String config) {
        if (versionCode <= AppConstants.getVersionCode()) {
            if (TextUtils.isEmpty(config)) {
                config = WifiHelper.readConfig(CoolWifi.getAppContext());
            }
            WifiHelper.loadConfig(config);
        }
    }
}
