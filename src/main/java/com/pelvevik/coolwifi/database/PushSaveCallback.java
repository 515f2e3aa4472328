/*
 * Passes the result of saving a push message to MessageManager.UnreadCallback: onStart does
 * nothing, and onFinish gives the transaction's success flag to onUnreadChanged when a callback
 * was supplied.
 */
package com.pelvevik.coolwifi.database;

import com.pelvevik.coolwifi.push.MessageManager;

class PushSaveCallback implements SQLiteTransaction.TransactionCallback {

    final PushMessageDao dao;
    final MessageManager.UnreadCallback callback;

    PushSaveCallback(PushMessageDao dao, MessageManager.UnreadCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(boolean success) {
        if (callback != null) {
            callback.onUnreadChanged(success);
        }
    }
}
