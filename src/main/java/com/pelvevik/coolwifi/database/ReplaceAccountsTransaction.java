/*
 * Writes accounts received from elsewhere into the operator table without overwriting local
 * changes that are not yet synced. For each account it builds values without auto_connect, then
 * updates the existing SSID row or inserts a new one.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.database.DatabaseUtilsCompat;

import com.pelvevik.coolwifi.wifi.portal.PortalAccount;

import java.util.Collection;

class ReplaceAccountsTransaction extends SQLiteTransaction {

    final PortalAccountDao dao;
    final Collection accounts;

    ReplaceAccountsTransaction(PortalAccountDao dao, Collection accounts) {
        this.dao = dao;
        this.accounts = accounts;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        for (Object object : accounts) {
            PortalAccount account = (PortalAccount) object;
            ContentValues values = PortalAccountDao.toContentValues(account, false);
            if (values != null) {
                String ssid = account.getSsid();
                // When the SSID exists, only rows whose sync_status is not -1 are updated; a row
                // still marked -1 keeps its local values, and because it exists, no insert happens
                // either.
                if (dao.exists(ssid)) {
                    db.update(PortalAccountDao.OperatorColumns.TABLE_NAME, values,
                            DatabaseUtilsCompat.concatenateWhere(PortalAccountDao.ssidSelection(),
                                    PortalAccountDao.OperatorColumns.COLUMN_SYNC_STATUS + "<>"
                                            + String.valueOf(-1)),
                            PortalAccountDao.ssidArgs(ssid));
                } else {
                    db.insertOrThrow(PortalAccountDao.OperatorColumns.TABLE_NAME, null, values);
                }
            }
        }
        return true;
    }
}
