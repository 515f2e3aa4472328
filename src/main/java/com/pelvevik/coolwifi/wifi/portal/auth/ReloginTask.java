/*
 * Scheduled 2000 ms after a cancelled portal login; it clears loginInProgress so listeners
 * reacting to onRelogin can start a new login.
 */
package com.pelvevik.coolwifi.wifi.portal.auth;

class ReloginTask implements Runnable {

    final AuthHelper helper;

    ReloginTask(AuthHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.loginInProgress = false;
        for (AuthListener l : helper.listeners) {
            l.onRelogin();
        }
    }
}
