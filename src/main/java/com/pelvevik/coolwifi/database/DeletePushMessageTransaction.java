/*
 * Deletes one push message row by id; the callback passed to the constructor receives the outcome
 * from SQLiteTransaction.run.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

class DeletePushMessageTransaction extends SQLiteTransaction {

    final PushMessageDao dao;
    final long id;

    DeletePushMessageTransaction(PushMessageDao dao, TransactionCallback callback, long id) {
        super(callback);
        this.dao = dao;
        this.id = id;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        // The id is written into the selection text, so no bind arguments are needed.
        db.delete(PushMessageDao.PushMessageColumns.TABLE_NAME, dao.idSelection(id), null);
        return true;
    }
}
