/*
 * Queued after a successful OUI database copy; creates the bssid index if the helper yields a
 * writable database.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

class OuiDbIndexTask implements Runnable {

    final OuiDbManager manager;

    OuiDbIndexTask(OuiDbManager m) {
        manager = m;
    }

    @Override
    public void run() {
        SQLiteDatabase db = manager.helper.getWritableDatabase();
        if (db != null) {
            new OuiDbCreateIndexTask(this).run(db);
        }
    }
}
