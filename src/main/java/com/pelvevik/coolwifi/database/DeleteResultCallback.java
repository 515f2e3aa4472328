/*
 * Passes a transaction's outcome on to PushMessageAdapter.OperationCallback: onStart does nothing,
 * and onFinish forwards the success flag to onDone, skipped when no callback was given.
 */
package com.pelvevik.coolwifi.database;

import com.pelvevik.coolwifi.push.PushMessageAdapter;

class DeleteResultCallback implements SQLiteTransaction.TransactionCallback {

    final PushMessageDao dao;
    final PushMessageAdapter.OperationCallback callback;

    DeleteResultCallback(PushMessageDao dao, PushMessageAdapter.OperationCallback callback) {
        this.dao = dao;
        this.callback = callback;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(boolean success) {
        if (callback != null) {
            callback.onDone(success);
        }
    }
}
