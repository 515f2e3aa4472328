/*
 * Startup job that StartupTasks posts as "check_new_event"; running it calls
 * NewEventManager.requestNewEvent.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.event.NewEventManager;

class CheckNewEventTask implements Runnable {

    final StartupTasks owner;

    CheckNewEventTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        NewEventManager.requestNewEvent();
    }

}
