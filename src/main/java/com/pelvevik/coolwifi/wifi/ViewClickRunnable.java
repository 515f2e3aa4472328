/*
 * Triggers the stored view's click handling through performClick when run, so a click can be
 * posted to a handler instead of made directly.
 */
package com.pelvevik.coolwifi.wifi;

import android.view.View;

class ViewClickRunnable implements Runnable {

    final WifiLoginDialog dialog;
    final View view;

    ViewClickRunnable(WifiLoginDialog dialog, View view) {
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void run() {
        view.performClick();
    }
}
