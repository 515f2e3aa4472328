/*
 * Inserts or updates one push message keyed by its message id and reports through the callback
 * given to the constructor.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevik.coolwifi.push.PushMessage;

class SavePushMessageTransaction extends SQLiteTransaction {

    final PushMessageDao dao;
    final PushMessage message;

    SavePushMessageTransaction(PushMessageDao dao, TransactionCallback callback, PushMessage
            message) {
        super(callback);
        this.dao = dao;
        this.message = message;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        ContentValues values = PushMessageDao.toContentValues(message);
        // The existence check picks the branch: the update keeps the existing id, while the insert
        // must add _ID because toContentValues omits it.
        if (dao.exists(message.getMessageId())) {
            db.update(PushMessageDao.PushMessageColumns.TABLE_NAME, values, dao.idSelection(
                    message.getMessageId()), null);
        } else {
            values.put(PushMessageDao.PushMessageColumns._ID, message.getMessageId());
            db.insertOrThrow(PushMessageDao.PushMessageColumns.TABLE_NAME, null, values);
        }
        return true;
    }
}
