/*
 * Saves each Sticker in a collection to wifi_location, updating the row with the same ap_uid when
 * one exists and inserting a new row otherwise.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevik.coolwifi.wifiinfo.Sticker;

import java.util.Collection;

class UpsertAllTask extends SQLiteTransaction {

    final WifiLocationDao dao;
    final Collection infos;

    UpsertAllTask(WifiLocationDao dao, Collection infos) {
        this.dao = dao;
        this.infos = infos;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        final String table = WifiLocationDao.Columns.TABLE_NAME;
        for (Object oInfo : infos) {
            final Sticker info = (Sticker) oInfo;
            // toContentValues returns null for a null Sticker or one with an empty ap_uid, so such
            // entries are skipped without error.
            final ContentValues values = WifiLocationDao.toContentValues(info);
            if (values != null) {
                final String apuid = info.getApuid();
                // On update only the keys present in values change, so an unset tag, password,
                // location, comment, business or account keeps its stored value.
                if (dao.exists(apuid)) {
                    db.update(
                            table,
                            values,
                            WifiLocationDao.uidWhereClause(),
                            WifiLocationDao.uidWhereArgs(apuid)
                    );
                } else {
                    // user_tag is NOT NULL in the schema
                    if (!values.containsKey(WifiLocationDao.Columns.USER_TAG)) {
                        values.put(WifiLocationDao.Columns.USER_TAG, "");
                    }
                    // insertOrThrow raises SQLException on a constraint failure, which stops the
                    // loop partway.
                    db.insertOrThrow(table, null, values);
                }
            }
        }
        return true;
    }
}
