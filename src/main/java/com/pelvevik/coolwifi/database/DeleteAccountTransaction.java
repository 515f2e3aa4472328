/*
 * Removes the portal account rows whose ssid equals the given value, running inside
 * SQLiteTransaction.run with no callback.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

class DeleteAccountTransaction extends SQLiteTransaction {

    final PortalAccountDao dao;
    final String ssid;

    DeleteAccountTransaction(PortalAccountDao dao, String ssid) {
        this.dao = dao;
        this.ssid = ssid;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        // The ssid is bound as an argument and matched exactly; no normalizeOperator mapping is
        // applied here.
        db.delete(PortalAccountDao.OperatorColumns.TABLE_NAME, PortalAccountDao.ssidSelection(),
                PortalAccountDao.ssidArgs(ssid));
        return true;
    }
}
