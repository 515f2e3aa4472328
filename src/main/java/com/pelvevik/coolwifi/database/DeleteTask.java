/*
 * Deletes every wifi_location row whose ap_uid matches the given value, as a task run through the
 * SQLiteTransaction base.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

class DeleteTask extends SQLiteTransaction {
    final WifiLocationDao dao;
    final String uid;

    DeleteTask(WifiLocationDao dao, String uid) {
        this.dao = dao;
        this.uid = uid;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        db.delete(
                WifiLocationDao.Columns.TABLE_NAME,
                WifiLocationDao.uidWhereClause(),
                WifiLocationDao.uidWhereArgs(uid)
        );
        // Returns true whatever number of rows delete removed, including zero.
        return true;
    }
}
