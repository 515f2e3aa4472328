/*
 * Copies each account's sync status onto the operator row with the same SSID, touching no other
 * columns.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.pelvevik.coolwifi.wifi.portal.PortalAccount;

import java.util.Collection;

class SyncStatusTransaction extends SQLiteTransaction {

    final PortalAccountDao dao;
    final Collection accounts;

    SyncStatusTransaction(PortalAccountDao dao, Collection accounts) {
        this.dao = dao;
        this.accounts = accounts;
    }

    @Override
    protected boolean execute(SQLiteDatabase db) {
        for (Object object : accounts) {
            PortalAccount account = (PortalAccount) object;
            // Null accounts and blank SSIDs are skipped rather than failing the whole batch.
            if (account == null || TextUtils.isEmpty(account.getSsid())) {
                continue;
            }
            String ssid = account.getSsid();
            // SSIDs with no stored row are ignored and nothing is inserted, so only accounts
            // already saved get a status. The match is exact, without normalizeOperator.
            if (dao.exists(ssid)) {
                ContentValues values = new ContentValues();
                values.put(PortalAccountDao.OperatorColumns.COLUMN_SYNC_STATUS,
                        account.getSyncStatus());
                db.update(PortalAccountDao.OperatorColumns.TABLE_NAME, values,
                        PortalAccountDao.ssidSelection(), PortalAccountDao.ssidArgs(ssid));
            }
        }
        return true;
    }
}
