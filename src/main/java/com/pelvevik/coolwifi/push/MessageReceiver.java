/*
 * Listens for the local ACTION_PUSH_MESSAGE_UPDATED broadcast sent by PushMessage.broadcast and
 * asks the fragment to load that message by id.
 */
package com.pelvevik.coolwifi.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.coolwifi.util.IntentKeys;

class MessageReceiver extends BroadcastReceiver {
    final PushMessageActivity.PushMessageFragment activity;

    MessageReceiver(PushMessageActivity.PushMessageFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && IntentKeys.ACTION_PUSH_MESSAGE_UPDATED.equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The key matches the one PushMessage.broadcast writes; if the extra is missing,
                // getLong returns 0.
                long messageId = bundle.getLong("key_push_message_id");
                activity.loadMessageById(messageId);
            }
        }
    }
}
