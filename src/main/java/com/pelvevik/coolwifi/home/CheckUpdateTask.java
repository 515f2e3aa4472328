/*
 * Startup job posted as "check_update"; running it calls UpdateManager's autoCheck on the shared
 * instance.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.update.UpdateManager;

class CheckUpdateTask implements Runnable {

    final StartupTasks owner;

    CheckUpdateTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        UpdateManager.getInstance().autoCheck();
    }

}
