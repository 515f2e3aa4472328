/*
 * Handler owned by MainFragment that turns its message 1 into message 5 for the fragment's
 * HomeStateMachine. It skips this while the state machine is null and ignores all other message
 * codes.
 */
package com.pelvevik.coolwifi.home;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {

    final MainFragment owner;

    MainHandler(MainFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (owner.homeController != null) {
                    owner.homeController.sendMessage(5);
                }
                break;
        }
    }
}
