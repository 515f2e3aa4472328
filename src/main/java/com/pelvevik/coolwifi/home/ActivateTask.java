/*
 * Startup job that StartupTasks posts under the name "activate"; running it calls
 * IdentityManager.activateIfNeeded.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.util.IdentityManager;

class ActivateTask implements Runnable {

    final StartupTasks owner;

    ActivateTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        IdentityManager.getInstance().activateIfNeeded();
    }
}
