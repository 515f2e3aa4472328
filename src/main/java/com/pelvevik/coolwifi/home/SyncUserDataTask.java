package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.sync.SyncManager;

/**
 * Startup job posted as "sync_user_data", only for a logged-in user; it calls SyncManager.syncAll.
 */
class SyncUserDataTask implements Runnable {

    final StartupTasks owner;

    SyncUserDataTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SyncManager.getInstance().syncAll();
    }

}
