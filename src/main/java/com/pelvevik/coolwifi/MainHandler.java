/*
 * Handles messages on the main screen. A message with what 0 clears activity.exitTipShown, and any
 * other code is ignored.
 */
package com.pelvevik.coolwifi;

import android.os.Handler;
import android.os.Message;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.exitTipShown = false;
                break;
        }
    }
}
