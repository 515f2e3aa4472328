/*
 * Passes the outcome of a single-row delete to PushMessageAdapter.OperationCallback, reporting the
 * success flag together with the list position that deleteById received, so each result carries
 * the position it was requested for.
 */
package com.pelvevik.coolwifi.database;

import com.pelvevik.coolwifi.push.PushMessageAdapter;

class IndexedDeleteCallback implements SQLiteTransaction.TransactionCallback {

    final PushMessageDao dao;
    final PushMessageAdapter.OperationCallback callback;
    final int index;

    IndexedDeleteCallback(PushMessageDao dao, PushMessageAdapter.OperationCallback callback,
            int index) {
        this.dao = dao;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onFinish(boolean success) {
        if (callback != null) {
            callback.onDoneAt(success, index);
        }
    }
}
