/*
 * Builds the bssid index on oui_map so prefix lookups avoid a full scan; IF NOT EXISTS makes
 * repeated runs harmless.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

class OuiDbCreateIndexTask extends SQLiteTransaction {

    final OuiDbIndexTask owner;

    OuiDbCreateIndexTask(OuiDbIndexTask o) {
        owner = o;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        db.execSQL("CREATE INDEX IF NOT EXISTS idx_bssid ON oui_map(bssid)");
        return true;
    }
}
