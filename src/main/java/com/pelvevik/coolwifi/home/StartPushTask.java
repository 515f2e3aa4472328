/*
 * Startup job posted as "start_push"; running it calls PushManager's enable on the shared
 * instance.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.push.PushManager;

class StartPushTask implements Runnable {

    final StartupTasks owner;

    StartPushTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        PushManager.getInstance().enable();
    }

}
