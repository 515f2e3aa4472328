/*
 * Forwards local ACTION_PUSH_MESSAGE_UPDATED broadcasts to its UserInfoMenuFragment's refreshMenu,
 * so the message badge follows push message changes; null intents and other actions are ignored.
 */
package com.pelvevik.coolwifi.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.util.IntentKeys;

class UserInfoReceiver extends BroadcastReceiver {

    final UserInfoMenuFragment fragment;

    UserInfoReceiver(UserInfoMenuFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (IntentKeys.ACTION_PUSH_MESSAGE_UPDATED.equals(action)) {
                fragment.refreshMenu();
            }
        }
    }
}
