/*
 * Receiver for one key's decoded config and its minimum version.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

public interface ConfigCallback {
    void onConfigLoaded(int minVersion, String config);
}
