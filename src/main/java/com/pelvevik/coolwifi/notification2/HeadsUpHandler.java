/*
 * Receives the message HeadsUpView's countdown sends when the timeout runs out. It asks
 * CacheCleaner to show the heads-up again if the notification wants one and NotifyPrefs has
 * notifications enabled, and it always posts the regular notification.
 */
package com.pelvevik.coolwifi.notification2;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.util.NotifyPrefs;

class HeadsUpHandler extends Handler {
    final HeadsUpView view;
    final Notification headsUp;

    /**
     * Uses the no-argument Handler constructor, so it binds to the Looper of the creating thread,
     * and handleMessage runs on that thread.
     */
    HeadsUpHandler(HeadsUpView view, Notification headsUp) {
        this.view = view;
        this.headsUp = headsUp;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (headsUp.shouldShowHeadsUp() && NotifyPrefs.isNotifyEnabled()) {
            CacheCleaner.getInstance(view.getContext()).showHeadsUp(headsUp);
        }
        CacheCleaner.getInstance(view.getContext()).showNotification(headsUp);
    }
}
