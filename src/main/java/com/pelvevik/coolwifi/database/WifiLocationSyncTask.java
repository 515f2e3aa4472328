/*
 * Writes a batch of Sticker records into wifi_location: a record whose apuid already exists
 * updates its row, and any other record is inserted.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.database.DatabaseUtilsCompat;

import com.pelvevik.coolwifi.wifiinfo.Sticker;

import java.util.Collection;
import java.util.Iterator;

class WifiLocationSyncTask extends SQLiteTransaction {

    final WifiLocationDao owner;
    /**
     * Raw collection; every element must be a Sticker or the cast in execute throws.
     */
    final Collection locations;

    WifiLocationSyncTask(WifiLocationDao o, Collection l) {
        owner = o;
        locations = l;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        ContentValues values;
        Sticker s;
        String u;
        for (Iterator iterator = locations.iterator(); iterator.hasNext(); ) {
            s = (Sticker) iterator.next();
            values = WifiLocationDao.toContentValues(s);
            if (values == null) {
                continue;
            }
            u = s.getApuid();
            if (owner.exists(u)) {
                // Rows whose sync_status is -1 are excluded from the update, so such a row stays
                // unchanged even though it exists.
                db.update(
                        "wifi_location",
                        values,
                        DatabaseUtilsCompat.concatenateWhere(WifiLocationDao.uidWhereClause(),
                        "sync_status<>" + String.valueOf(-1)),
                        WifiLocationDao.uidWhereArgs(u)
                );
            } else {
                // New rows get an empty user_tag when the record has none.
                if (!values.containsKey("user_tag")) {
                    values.put("user_tag", "");
                }
                // insertOrThrow throws on a failed insert, which stops the loop before the
                // remaining records.
                db.insertOrThrow("wifi_location", null, values);
            }
        }
        return true;
    }
}
