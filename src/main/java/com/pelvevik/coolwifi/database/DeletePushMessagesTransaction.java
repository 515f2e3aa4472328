/*
 * Deletes several push messages by id, issuing one delete per id inside a single transaction, so a
 * throw on any of them rolls back all.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

class DeletePushMessagesTransaction extends SQLiteTransaction {

    final PushMessageDao dao;
    final List ids;

    DeletePushMessagesTransaction(PushMessageDao dao, TransactionCallback callback, List ids) {
        super(callback);
        this.dao = dao;
        this.ids = ids;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            // Each element is cast to Long and unboxed; an empty list deletes nothing and still
            // reports success.
            db.delete(PushMessageDao.PushMessageColumns.TABLE_NAME, dao.idSelection((Long) ids
                    .get(i)), null);
        }
        return true;
    }
}
