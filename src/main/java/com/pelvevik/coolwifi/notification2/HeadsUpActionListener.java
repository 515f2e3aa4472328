/*
 * Handles a tap on the heads-up button. It sends the notification's PendingIntent if one is set,
 * then calls release(false), which stops CacheCleaner and ends the countdown.
 */
package com.pelvevik.coolwifi.notification2;

import android.app.PendingIntent;
import android.view.View;

class HeadsUpActionListener implements View.OnClickListener {
    final HeadsUpView view;
    final Notification headsUp;

    HeadsUpActionListener(HeadsUpView view, Notification headsUp) {
        this.view = view;
        this.headsUp = headsUp;
    }

    @Override
    public void onClick(View v) {
        PendingIntent action = headsUp.getPendingIntent();
        if (action != null) {
            try {
                action.send();
            } catch (PendingIntent.CanceledException e) {
                // A cancelled intent is only logged; the view is still released below.
                e.printStackTrace();
            }
        }
        view.release(false);
    }
}
