/*
 * Sets the unread column to 1 on rows matching a raw where clause; markRead passes an id selection
 * and markAllRead passes null, which updates every row.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

class MarkReadTransaction extends SQLiteTransaction {

    final PushMessageDao dao;
    final String where;

    MarkReadTransaction(PushMessageDao dao, String where) {
        this.dao = dao;
        this.where = where;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        // Unread rows are stored as 0, so writing 1 takes the row out of countUnread.
        values.put(PushMessageDao.PushMessageColumns.COLUMN_MESSAGE_UNREAD, 1);
        db.update(PushMessageDao.PushMessageColumns.TABLE_NAME, values, where, null);
        return true;
    }
}
