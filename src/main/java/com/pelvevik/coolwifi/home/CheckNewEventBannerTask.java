/*
 * Startup job that StartupTasks posts as "check_new_event_banner"; its run does nothing but call
 * EventBannerManager.requestBanner, using no state from the owner.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.event.EventBannerManager;

/**
 * Checks new event banner.
 */
class CheckNewEventBannerTask implements Runnable {

    final StartupTasks owner;

    CheckNewEventBannerTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        EventBannerManager.requestBanner();
    }

}
