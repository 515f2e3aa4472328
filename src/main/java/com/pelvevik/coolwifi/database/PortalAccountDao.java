/*
 * Stores portal login accounts in the operator table and answers lookups keyed by SSID. Reads
 * build PortalAccount objects through readAccount from cursors returned by QueryUtils.query, while
 * each write is wrapped in a SQLiteTransaction subclass (upsert, replace, sync-status update,
 * delete) and handed to the inherited execute. Auto-connect is stored as 0 for on and -1 for off,
 * and sync_status -1 marks a row not yet synced, which queryUnsynced selects and
 * ReplaceAccountsTransaction leaves untouched. createTable and addAutoConnectColumn build the
 * schema, and importLegacy and importPlain copy rows from another database through saveAccounts.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.portal.PortalAccount;
import com.pelvevik.coolwifi.wifi.portal.PortalAccountStore;
import com.pelvevik.coolwifi.wifi.portal.PortalEncoder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PortalAccountDao extends BaseDatabase {

    /**
     * These are the SSIDs that normalizeOperator produces and that restoreDefaultOperators
     * iterates.
     */
    private static final String CMCC = "CMCC";
    private static final String CMCC_EDU = "CMCC-EDU";
    private static final String CMCC_AUTO = "CMCC-AUTO";

    /**
     * Projection used by queryBySsid; it omits sync_status, so readAccount leaves sync status
     * unset for cursors built with it.
     */
    private static final String[] COLUMNS = new String[] {
            OperatorColumns._ID,
            OperatorColumns.COLUMN_SSID,
            OperatorColumns.COLUMN_ACCOUNT,
            OperatorColumns.COLUMN_PASSWORD,
            OperatorColumns.COLUMN_AUTO_CONNECT
    };

    protected PortalAccountDao() {

    }

    public static PortalAccountDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and JVM class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        public static final PortalAccountDao INSTANCE = new PortalAccountDao();
    }

    /**
     * Maps the current cursor row to a PortalAccount through the raw username and password
     * setters. The cursor must contain _ID, ssid, account, password and auto_connect, or
     * getColumnIndexOrThrow throws; sync_status is optional.
     */
    public static PortalAccount readAccount(Cursor cursor) {
        PortalAccount account = new PortalAccount();
        // The row id is what ends up as the account's type.
        account.setType(cursor.getInt(cursor.getColumnIndexOrThrow(OperatorColumns._ID)));
        account.setSsid(cursor.getString(
                cursor.getColumnIndexOrThrow(OperatorColumns.COLUMN_SSID)));
        account.setRawUsername(cursor.getString(
                cursor.getColumnIndexOrThrow(OperatorColumns.COLUMN_ACCOUNT)));
        account.setRawPassword(cursor.getString(
                cursor.getColumnIndexOrThrow(OperatorColumns.COLUMN_PASSWORD)));

        int autoConnectIndex = cursor.getColumnIndexOrThrow(OperatorColumns
                .COLUMN_AUTO_CONNECT);
        // A NULL auto_connect leaves the account's default; a stored 0 means enabled, and any
        // other value (toContentValues writes -1) means disabled.
        if (!cursor.isNull(autoConnectIndex)) {
            account.setAutoConnect(cursor.getInt(autoConnectIndex) == 0);
        }

        int syncStatusIndex = cursor.getColumnIndex(OperatorColumns.COLUMN_SYNC_STATUS);
        // getColumnIndex returns -1 when the column is absent from the projection, as with cursors
        // from queryBySsid.
        if (syncStatusIndex > -1 && !cursor.isNull(syncStatusIndex)) {
            account.setSyncStatus(cursor.getInt(syncStatusIndex));
        }

        return account;
    }

    /**
     * Builds the column values for an insert or update, or null for a null account, which the
     * transactions skip. auto_connect is only written when saveAutoConnect is true, so an update
     * made with false keeps the stored setting.
     */
    static ContentValues toContentValues(PortalAccount account, boolean saveAutoConnect) {
        if (account == null) {
            return null;
        }

        ContentValues values = new ContentValues();
        putIfNotEmpty(values, OperatorColumns.COLUMN_SSID, account.getSsid());
        putIfNotEmpty(values, OperatorColumns.COLUMN_ACCOUNT, account.getRawUsername());
        putIfNotEmpty(values, OperatorColumns.COLUMN_PASSWORD, account.getRawPassword());
        if (saveAutoConnect) {
            // Passed as the text "0" when auto-connect is on and "-1" when off; SQLite's INTEGER
            // affinity stores it as a number, matching readAccount and the =0 test in
            // hasAutoConnect.
            putIfNotEmpty(values, OperatorColumns.COLUMN_AUTO_CONNECT, String.valueOf
                    (account.isAutoConnect() ? 0 : -1));
        }
        // Sync status is written on every call, unlike the other columns.
        values.put(OperatorColumns.COLUMN_SYNC_STATUS, account.getSyncStatus());

        return values;
    }

    /**
     * Selection with a single ? placeholder; pair it with ssidArgs so the SSID is bound rather
     * than concatenated.
     */
    static String ssidSelection() {
        return OperatorColumns.COLUMN_SSID + "=?";
    }

    static String[] ssidArgs(String ssid) {
        return new String[] { ssid };
    }

    /**
     * Maps SSID aliases case-insensitively: "cmcc-web" becomes "CMCC", "cmcc-edu" becomes
     * "CMCC-EDU", and "cmcc" becomes "CMCC-AUTO". Because the branches are else-if, "CMCC-WEB"
     * stops at "CMCC" and is not mapped again. Null, empty and other SSIDs come back unchanged.
     */
    public static String normalizeOperator(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            if ("CMCC-WEB".equalsIgnoreCase(ssid)) {
                ssid = CMCC;
            } else if (CMCC_EDU.equalsIgnoreCase(ssid)) {
                ssid = CMCC_EDU;
            } else if (CMCC.equalsIgnoreCase(ssid)) {
                // 默认使用“CMCC-AUTO”
                ssid = CMCC_AUTO;
            }
        }
        return ssid;
    }

    /**
     * Returns null for a null or empty SSID; otherwise it returns an open cursor over the matching
     * rows, which the caller must close.
     */
    public Cursor queryBySsid(String ssid) {
        ssid = normalizeOperator(ssid);
        Cursor cursor = null;
        if (!TextUtils.isEmpty(ssid)) {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, COLUMNS, ssidSelection(),
                ssidArgs(ssid), null, null, null);
        }
        return cursor;
    }

    /**
     * True when a row for the normalized SSID has auto_connect = 0, the stored form of enabled; a
     * NULL auto_connect does not match, so it counts as disabled.
     */
    public boolean hasAutoConnect(String ssid) {
        boolean autoConnect = false;
        ssid = normalizeOperator(ssid);
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, new String[] {
                                OperatorColumns._ID
                        }, OperatorColumns.COLUMN_SSID + "=? and " + OperatorColumns
                        .COLUMN_AUTO_CONNECT + "=0", ssidArgs(ssid),
                        null, null, null);
                // Only the count matters; the cursor is closed in finally whether or not the query
                // succeeded.
                autoConnect = cursor != null && cursor.getCount() > 0;
            } finally {
                KeyboardUtils.closeCursor(cursor);
            }
        }
        return autoConnect;
    }

    /**
     * Looks across all SSIDs for any row whose password is neither NULL nor the empty string.
     */
    public boolean hasSavedPassword() {
        boolean hasSavedPassword = false;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, new String[] {
                            OperatorColumns._ID
                    }, OperatorColumns.COLUMN_PASSWORD + " is not NULL and " +
                    OperatorColumns.COLUMN_PASSWORD + " <> ''", null,
                    null, null, null);
            hasSavedPassword = cursor != null && cursor.getCount() > 0;
        } finally {
            KeyboardUtils.closeCursor(cursor);
        }
        return hasSavedPassword;
    }

    /**
     * Unlike queryBySsid, this method does not normalize the SSID, so "cmcc" and "CMCC-AUTO" are
     * different keys here; the write transactions rely on this exact match to choose between
     * update and insert.
     */
    public final boolean exists(String ssid) {
        boolean exists = false;
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = helper.getReadableDatabase();
                cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, new String[] {
                                OperatorColumns._ID
                        }, ssidSelection(), ssidArgs(ssid), null, null, null);
                exists = cursor != null && cursor.getCount() > 0;
            } finally {
                KeyboardUtils.closeCursor(cursor);
            }
        }
        return exists;
    }

    public void saveAccounts(Collection<PortalAccount> accounts) {
        saveAccounts(accounts, false);
    }

    /**
     * A null or empty collection is ignored without creating a transaction.
     */
    public void saveAccounts(Collection<PortalAccount> accounts, boolean saveAutoConnect) {
        if (accounts != null && !accounts.isEmpty()) {
            execute(new UpsertAccountsTransaction(this, accounts, saveAutoConnect));
        }
    }

    public void deleteBySsid(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            execute(new DeleteAccountTransaction(this, ssid));
        }
    }

    /**
     * Selects all columns, so readAccount picks up sync_status; -1 is also the column default in
     * createTable.
     */
    public Cursor queryUnsynced() {
        SQLiteDatabase db = helper.getReadableDatabase();
        return QueryUtils.query(db, OperatorColumns.TABLE_NAME, null,
                OperatorColumns.COLUMN_SYNC_STATUS + "=-1", null, null, null, null);
    }

    public void updateSyncStatus(Collection<PortalAccount> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            execute(new SyncStatusTransaction(this, accounts));
        }
    }

    /**
     * Unlike saveAccounts, rows still marked -1 (unsynced) are not overwritten; see
     * ReplaceAccountsTransaction.
     */
    public void replaceAccounts(Collection<PortalAccount> accounts) {
        if (accounts != null && !accounts.isEmpty()) {
            execute(new ReplaceAccountsTransaction(this, accounts));
        }
    }

    /**
     * auto_connect is the only nullable column, which is why readAccount checks it for NULL;
     * sync_status defaults to -1, so a row inserted without it counts as unsynced.
     */
    public static void createTable(SQLiteDatabase db) {
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE ").append(OperatorColumns.TABLE_NAME).append("(");
        sb.append(OperatorColumns._ID).append(" INTEGER PRIMARY KEY,");
        sb.append(OperatorColumns.COLUMN_SSID).append(" TEXT NOT NULL,");
        sb.append(OperatorColumns.COLUMN_ACCOUNT).append(" TEXT NOT NULL,");
        sb.append(OperatorColumns.COLUMN_PASSWORD).append(" TEXT NOT NULL,");
        sb.append(OperatorColumns.COLUMN_AUTO_CONNECT).append(" INTEGER ,");
        sb.append(OperatorColumns.COLUMN_SYNC_STATUS).append(" INTEGER NOT NULL " +
                "DEFAULT -1");
        sb.append(");");
        db.execSQL(sb.toString());
    }

    /**
     * Adds auto_connect to an existing table inside its own transaction. If the ALTER fails with
     * SQLException, for example because the column already exists, the error is printed, the
     * transaction is never marked successful and endTransaction rolls it back.
     */
    public static void addAutoConnectColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(buildAddColumnSql(OperatorColumns.COLUMN_AUTO_CONNECT, "INTEGER",
                    null));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    private static String buildAddColumnSql(String column, String type, String defaultValue) {
        return alterTableAddColumnSql(OperatorColumns.TABLE_NAME, column, type, defaultValue);
    }

    /**
     * For each of CMCC, CMCC-EDU and CMCC-AUTO, collects the account that PortalAccountStore
     * returns, skipping nulls, and saves the batch without the auto-connect flag.
     */
    public static void restoreDefaultOperators() {
        String[] ssids = new String[] { CMCC, CMCC_EDU, CMCC_AUTO };
        List<PortalAccount> accounts = new ArrayList<>(ssids.length);
        for (String ssid : ssids) {
            PortalAccount account = PortalAccountStore.getInstance().getSavedAccount(ssid);
            if (account != null) {
                accounts.add(account);
            }
            // Called on every pass, so after the loop the last-login SSID is CMCC-AUTO, the final
            // array entry.
            PortalAccountStore.getInstance().setLastLoginSsid(ssid);
        }
        getInstance().saveAccounts(accounts);
    }

    /**
     * 读取{@code db}中账号表的数据（账号和密码需解码）并保存
     */
    void importLegacy(SQLiteDatabase db) {
        saveAccounts(readLegacyAccounts(db));
    }

    /**
     * Reads every row of the source table; the cursor is closed in finally even if a row fails to
     * map.
     */
    private ArrayList<PortalAccount> readLegacyAccounts(SQLiteDatabase db) {
        ArrayList<PortalAccount> list = new ArrayList<>();
        Cursor cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, null, null, null, null,
                null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    PortalAccount account = readLegacyAccount(cursor);
                    list.add(account);
                }
            } finally {
                KeyboardUtils.closeCursor(cursor);
            }
        }
        return list;
    }

    private PortalAccount readLegacyAccount(Cursor cursor) {
        PortalAccount account = new PortalAccount();
        account.setType(cursor.getInt(cursor.getColumnIndexOrThrow(OperatorColumns._ID)));
        account.setSsid(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_SSID)));
        // Values in the source table are encoded, so they are decoded with PortalEncoder and set
        // through the plain username and password setters rather than the raw ones that
        // readAccount uses.
        account.setUsername(PortalEncoder.decryptDeviceParam(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_ACCOUNT))));
        account.setPassword(PortalEncoder.decryptDeviceParam(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_PASSWORD))));
        // The source table must have auto_connect, or getColumnIndexOrThrow throws; 0 again means
        // enabled.
        account.setAutoConnect(cursor.getInt(cursor.getColumnIndexOrThrow(OperatorColumns
                .COLUMN_AUTO_CONNECT)) == 0);
        int syncStatusIndex = cursor.getColumnIndex(OperatorColumns.COLUMN_SYNC_STATUS);
        if (syncStatusIndex > -1 && !cursor.isNull(syncStatusIndex)) {
            account.setSyncStatus(cursor.getInt(syncStatusIndex));
        }
        return account;
    }

    /**
     * 读取{@code db}中账号表的明文数据并保存
     */
    void importPlain(SQLiteDatabase db) {
        saveAccounts(readPlainAccounts(db));
    }

    private ArrayList<PortalAccount> readPlainAccounts(SQLiteDatabase db) {
        ArrayList<PortalAccount> list = new ArrayList<>();
        Cursor cursor = QueryUtils.query(db, OperatorColumns.TABLE_NAME, null, null, null, null,
                null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                PortalAccount account = readPlainAccount(cursor);
                list.add(account);
            }
            KeyboardUtils.closeCursor(cursor);
        }
        return list;
    }

    /**
     * Same mapping as readLegacyAccount, except that values are taken as stored and auto_connect
     * is not read.
     */
    private PortalAccount readPlainAccount(Cursor cursor) {
        PortalAccount account = new PortalAccount();
        account.setType(cursor.getInt(cursor.getColumnIndexOrThrow(OperatorColumns._ID)));
        account.setSsid(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_SSID)));
        account.setUsername(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_ACCOUNT)));
        account.setPassword(cursor.getString(cursor
                .getColumnIndexOrThrow(OperatorColumns.COLUMN_PASSWORD)));
        int syncStatusIndex = cursor.getColumnIndex(OperatorColumns.COLUMN_SYNC_STATUS);
        if (syncStatusIndex > -1 && !cursor.isNull(syncStatusIndex)) {
            account.setSyncStatus(cursor.getInt(syncStatusIndex));
        }
        return account;
    }

    /**
     * Column names of the operator table; _ID comes from BaseColumns.
     */
    public static class OperatorColumns implements BaseColumns {
        public static final String TABLE_NAME = "operator";
        public static final String COLUMN_SSID = "ssid";
        public static final String COLUMN_ACCOUNT = "account";
        public static final String COLUMN_PASSWORD = "password";
        public static final String COLUMN_SYNC_STATUS = "sync_status";
        public static final String COLUMN_AUTO_CONNECT = "auto_connect";
    }

}
