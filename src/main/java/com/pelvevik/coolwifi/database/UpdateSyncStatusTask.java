/*
 * Writes only the sync_status column for each stored Sticker in a collection, as one
 * SQLiteTransaction task; other columns and access points with no stored row are left as they are.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvevik.coolwifi.wifiinfo.Sticker;

import java.util.Collection;

class UpdateSyncStatusTask extends SQLiteTransaction {

    final WifiLocationDao dao;
    final Collection infos;

    UpdateSyncStatusTask(WifiLocationDao dao, Collection infos) {
        this.dao = dao;
        this.infos = infos;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        for (Object o : infos) {
            // The collection is raw, so an element that is not a Sticker throws ClassCastException
            // here; null elements pass the cast and are skipped below.
            Sticker info = (Sticker) o;
            if (info != null && !TextUtils.isEmpty(info.getApuid())) {
                String apuid = info.getApuid();
                // exists runs its own query on the readable database; entries without a stored row
                // are skipped, so this task never creates a row.
                if (dao.exists(apuid)) {
                    ContentValues values = new ContentValues();
                    values.put(WifiLocationDao.Columns.SYNC_STATUS, info.getSyncStatus());
                    db.update(
                            WifiLocationDao.Columns.TABLE_NAME,
                            values,
                            WifiLocationDao.uidWhereClause(),
                            WifiLocationDao.uidWhereArgs(apuid)
                    );
                }
            }
        }
        return true;
    }

}
