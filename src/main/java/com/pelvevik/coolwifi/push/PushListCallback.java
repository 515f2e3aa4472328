/*
 * Forwards the result of a single-item operation to the activity's handler. The item's position
 * goes in arg1, and what is 0 on success or 2 on failure. The whole-operation callback does
 * nothing.
 */
package com.pelvevik.coolwifi.push;

import android.os.Message;

class PushListCallback implements PushMessageAdapter.OperationCallback {
    final PushMessageListener outer;

    PushListCallback(PushMessageListener outer) {
        this.outer = outer;
    }

    @Override
    public void onDoneAt(boolean success, int position) {
        Message msg = this.outer.activity.handler.obtainMessage();
        msg.arg1 = position;
        msg.what = success ? 0 : 2;
        outer.activity.handler.sendMessage(msg);
    }

    @Override
    public void onDone(boolean success) {

    }
}
