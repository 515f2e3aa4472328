/*
 * Receives the integer status from a login or logout task, on that task's thread.
 */
package com.pelvevik.coolwifi.wifi.portal.ewalk;

public interface LoginResultCallback {
    void onResult(int loginResult);
}
