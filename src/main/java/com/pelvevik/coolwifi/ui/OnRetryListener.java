/*
 * Callback interface with a single no-argument onRetry method.
 */
package com.pelvevik.coolwifi.ui;

public interface OnRetryListener {
    void onRetry();
}
