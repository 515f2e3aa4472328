/*
 * Saves a batch of accounts keyed by SSID, updating the row when the SSID is already stored and
 * inserting otherwise, all within one transaction.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.pelvevik.coolwifi.wifi.portal.PortalAccount;

import java.util.Collection;

class UpsertAccountsTransaction extends SQLiteTransaction {

    final PortalAccountDao dao;
    final Collection accounts;
    final boolean autoConnect;

    UpsertAccountsTransaction(PortalAccountDao dao, Collection accounts, boolean autoConnect) {
        this.dao = dao;
        this.accounts = accounts;
        this.autoConnect = autoConnect;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        for (Object object : accounts) {
            PortalAccount account = (PortalAccount) object;
            // autoConnect decides whether auto_connect is written; null accounts give null values
            // and are skipped.
            ContentValues values = PortalAccountDao.toContentValues(account, autoConnect);
            if (values != null) {
                String ssid = account.getSsid();
                if (dao.exists(ssid)) {
                    db.update(PortalAccountDao.OperatorColumns.TABLE_NAME, values,
                            PortalAccountDao.ssidSelection(), PortalAccountDao.ssidArgs(ssid));
                } else {
                    // If an insert throws, run() catches it and rolls back every account in the
                    // batch, not only this one.
                    db.insertOrThrow(PortalAccountDao.OperatorColumns.TABLE_NAME, null, values);
                }
            }

        }
        return true;
    }
}
