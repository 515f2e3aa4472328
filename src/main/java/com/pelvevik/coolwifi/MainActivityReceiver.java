/*
 * Refreshes parts of MainActivity according to the broadcast action. A new event refreshes the
 * notice state, a new feedback reply refreshes the feedback state, and a push message update
 * refreshes the user center badge.
 */
package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.event.NewEventManager;
import com.pelvevik.coolwifi.util.IntentKeys;

class MainActivityReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainActivityReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            // equals is called on each constant, so a null action matches none of them and is
            // ignored, as is any other action.
            if (NewEventManager.actionNewEvent.equals(action)) {
                activity.refreshNoticeState();
            } else if (FeedbackActivity.ACTION_NEW_REPLY.equals(action)) {
                activity.refreshFeedbackState();
            } else if (IntentKeys.ACTION_PUSH_MESSAGE_UPDATED.equals(action)) {
                activity.refreshUserCenterBadge();
            }
        }
    }
}
