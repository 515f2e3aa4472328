/*
 * Maps Sticker objects to rows of the wifi_location table and back, and offers the reads and
 * writes used on that table. Reads build selections from the static clause helpers and go through
 * QueryUtils on the helper's readable database, returning cursors that fromCursor turns back into
 * Sticker objects. Writes wrap SQLiteTransaction subclasses that are handed to the inherited
 * execute. Those tasks call back into the package-private toContentValues, uidWhereClause,
 * uidWhereArgs and exists. createTable and the add-column methods define the schema that the
 * projections and NOT NULL rules here depend on.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;
import android.support.v4.database.DatabaseUtilsCompat;
import android.text.TextUtils;

import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifiinfo.CommentLevel;
import com.pelvevik.coolwifi.wifiinfo.LocationSource;
import com.pelvevik.coolwifi.wifiinfo.Sticker;

import java.util.Collection;

public class WifiLocationDao extends BaseDatabase {

    /**
     * Column names shared by every projection, selection and createTable; _ID comes from
     * BaseColumns.
     */
    public static class Columns implements BaseColumns {
        public static final String TABLE_NAME = "wifi_location";
        public static final String UID = "ap_uid";
        public static final String PASSWORD = "password";
        public static final String SSID = "ap_ssid";
        public static final String SECURITY = "ap_security";
        public static final String MAC = "ap_mac";
        public static final String COMMENT = "comment";
        public static final String USER_LAT = "user_lat";
        public static final String USER_LONG = "user_long";
        public static final String USER_TAG = "user_tag";
        public static final String BUSINESS_TYPE = "business_type";
        public static final String BUSINESS_NAME = "business_name";
        public static final String ADDRESS = "address";
        public static final String BUSINESS_ID = "business_id";
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String ACCOUNT_TYPE = "account_type";
        public static final String ACCOUNT_UID = "account_uid";
        public static final String SYNC_STATUS = "sync_status";
        public static final String TIMESTAMP = "timestamp";
    }

    /**
     * Leaves out ap_mac, comment, sync_status and timestamp, so Stickers built by fromCursor from
     * these cursors keep their defaults for those fields.
     */
    private static final String[] ALL_COLUMNS = {
            Columns._ID, Columns.UID, Columns.SSID, Columns.SECURITY, Columns.USER_LAT,
            Columns.USER_LONG, Columns.PASSWORD, Columns.USER_TAG, Columns.BUSINESS_NAME,
            Columns.ADDRESS, Columns.BUSINESS_ID, Columns.LATITUDE, Columns.LONGITUDE,
            Columns.ACCOUNT_TYPE, Columns.ACCOUNT_UID
    };

    /**
     * Holds the six columns fromCursor reads with getColumnIndexOrThrow, plus password; dropping
     * any of those six makes fromCursor throw.
     */
    private static final String[] PASSWORD_COLUMNS = {
            Columns._ID, Columns.UID, Columns.SSID, Columns.SECURITY, Columns.USER_LAT,
            Columns.USER_LONG, Columns.PASSWORD
    };

    private static final String[] COMMENT_COLUMNS = {
            Columns._ID, Columns.UID, Columns.SSID, Columns.SECURITY, Columns.USER_LAT,
            Columns.USER_LONG, Columns.COMMENT
    };

    protected WifiLocationDao() {}

    /**
     * Holder idiom: the JVM creates INSTANCE once, when getInstance first touches this class,
     * without explicit locking.
     */
    private static class InstanceHolder {
        public static final WifiLocationDao INSTANCE = new WifiLocationDao();
    }

    public static WifiLocationDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds a Sticker from the cursor's current row, so the caller positions the cursor first.
     * The six base columns are required and throw IllegalArgumentException if missing from the
     * projection, while later columns are read only when present and not NULL.
     */
    public static Sticker fromCursor(Cursor c) {
        Sticker info = new Sticker();
        info.setStatus2(c.getInt(c.getColumnIndexOrThrow(Columns._ID)));
        info.setApuid(c.getString(c.getColumnIndexOrThrow(Columns.UID)));
        info.setSsid(c.getString(c.getColumnIndexOrThrow(Columns.SSID)));
        info.setSecurity(c.getInt(c.getColumnIndexOrThrow(Columns.SECURITY)));

        final int colLatitudeIdx = c.getColumnIndexOrThrow(Columns.USER_LAT);
        // A NULL coordinate leaves the field at the Sticker's own default instead of reading 0.
        if (!c.isNull(colLatitudeIdx)) {
            info.setLatitude(c.getDouble(colLatitudeIdx));
        }
        final int colLongitudeIdx = c.getColumnIndexOrThrow(Columns.USER_LONG);
        if (!c.isNull(colLongitudeIdx)) {
            info.setLongitude(c.getDouble(colLongitudeIdx));
        }

        // getColumnIndex returns -1 for a column not in the projection, which is how optional
        // columns are skipped.
        final int colBssid = c.getColumnIndex(Columns.MAC);
        if (colBssid > -1 && !c.isNull(colBssid)) {
            info.setBssid(c.getString(colBssid));
        }

        final int colTag = c.getColumnIndex(Columns.USER_TAG);
        if (colTag > -1 && !c.isNull(colTag)) {
            info.setTag(c.getString(colTag));
        }

        final int colPassword = c.getColumnIndex(Columns.PASSWORD);
        if (colPassword > -1 && !c.isNull(colPassword)) {
            info.setPassword(c.getString(colPassword));
        }
        final int colComment = c.getColumnIndex(Columns.COMMENT);
        if (colComment > -1 && !c.isNull(colComment)) {
            // The stored integer is the CommentLevel code written by toContentValues.
            info.setComment(CommentLevel.fromCode(c.getInt(colComment)));
        }

        final int colBusinessId = c.getColumnIndex(Columns.BUSINESS_ID);
        // A non-NULL business_id means business name, address and coordinates must be in the
        // projection too, or getColumnIndexOrThrow throws; ALL_COLUMNS includes them.
        if (colBusinessId > -1 && !c.isNull(colBusinessId)) {
            final LocationSource item = new LocationSource();
            item.setSourceId(c.getString(colBusinessId));
            item.setName(c.getString(c.getColumnIndexOrThrow(Columns.BUSINESS_NAME)));
            item.setAddress(c.getString(c.getColumnIndexOrThrow(Columns.ADDRESS)));
            // Business coordinates are read as float, narrowing the stored REAL.
            item.setLatitude(c.getFloat(c.getColumnIndexOrThrow(Columns.LATITUDE)));
            item.setLongitude(c.getFloat(c.getColumnIndexOrThrow(Columns.LONGITUDE)));
            info.setItem(item);
        }

        final int colAccountType = c.getColumnIndex(Columns.ACCOUNT_TYPE);
        // account_type decides whether an Account is built; account_uid is then required in the
        // projection.
        if (colAccountType > -1 && !c.isNull(colAccountType)) {
            final Account account = new Account();
            account.setType(c.getInt(colAccountType));
            account.setUid(c.getString(c.getColumnIndexOrThrow(Columns.ACCOUNT_UID)));
            info.setAccount(account);
        }

        final int colSyncStatus = c.getColumnIndex(Columns.SYNC_STATUS);
        if (colSyncStatus > -1 && !c.isNull(colSyncStatus)) {
            info.setSyncStatus(c.getInt(colSyncStatus));
        }

        final int colTimestamp = c.getColumnIndex(Columns.TIMESTAMP);
        if (colTimestamp > -1 && !c.isNull(colTimestamp)) {
            info.setTime(c.getLong(colTimestamp));
        }

        return info;
    }

    /**
     * Returns null when the Sticker is null or has an empty ap_uid, the key every update and
     * delete matches on. Empty tag and password and NaN coordinates are omitted, while ssid,
     * security, mac, sync_status and timestamp are always put, so an update overwrites those five
     * even with null.
     */
    static ContentValues toContentValues(final Sticker info) {
        if (info == null || TextUtils.isEmpty(info.getApuid())) {
            return null;
        }
        ContentValues values = new ContentValues();
        putIfNotEmpty(values, Columns.UID, info.getApuid());
        putIfNotEmpty(values, Columns.USER_TAG, info.getTag());
        values.put(Columns.SSID, info.getSsid());
        values.put(Columns.SECURITY, info.getSecurity());
        values.put(Columns.MAC, info.getBssid());

        // NaN marks an unset coordinate; leaving the key out keeps a stored value on update and
        // stores NULL on insert, which the ssid queries then exclude.
        if (!Double.isNaN(info.getLatitude())) {
            values.put(Columns.USER_LAT, info.getLatitude());
        }
        if (!Double.isNaN(info.getLongitude())) {
            values.put(Columns.USER_LONG, info.getLongitude());
        }

        putIfNotEmpty(values, Columns.PASSWORD, info.getPassword());

        if (info.getComment() != null) {
            values.put(Columns.COMMENT, info.getComment().getCode());
        }

        final LocationSource item = info.getItem();
        if (item != null) {
            values.put(Columns.BUSINESS_ID, item.getSourceId());
            values.put(Columns.BUSINESS_NAME, item.getName());
            values.put(Columns.ADDRESS, item.getAddress());
            values.put(Columns.LATITUDE, item.getLatitude());
            values.put(Columns.LONGITUDE, item.getLongitude());
        }

        final Account account = info.getAccount();
        if (account != null) {
            values.put(Columns.ACCOUNT_TYPE, account.getType());
            values.put(Columns.ACCOUNT_UID, account.getUid());
        }

        // sync_status is always written from the Sticker, so the column's -1 default never applies
        // to rows saved through this method.
        values.put(Columns.SYNC_STATUS, info.getSyncStatus());
        // Fall back to the current time when no timestamp was set
        values.put(
                Columns.TIMESTAMP,
                info.getTime() > 0 ? info.getTime() : System.currentTimeMillis()
        );

        return values;
    }

    static String uidWhereClause() {
        return Columns.UID + "=?";
    }

    static String[] uidWhereArgs(final String apuid) {
        return new String[]{apuid};
    }

    /**
     * Security is appended as a literal integer while the SSID stays a bound argument; for
     * security 2 the clause reads ap_ssid=? AND ap_security=2 AND user_lat IS NOT NULL AND
     * user_long IS NOT NULL, so rows without a location never match.
     */
    private static String ssidSecurityWhereClause(final int security) {
        final StringBuilder sb = new StringBuilder();
        sb.append(Columns.SSID);
        sb.append("=? AND ");
        sb.append(Columns.SECURITY);
        sb.append('=');
        sb.append(security);
        sb.append(" AND ");
        sb.append(Columns.USER_LAT);
        sb.append(" IS NOT NULL AND ");
        sb.append(Columns.USER_LONG);
        sb.append(" IS NOT NULL");
        return sb.toString();
    }

    private static String[] ssidWhereArgs(final String ssid) {
        return new String[]{ssid};
    }

    /**
     * Newest rows first, so the first row of an ssid query is the latest saved entry.
     */
    private static String timestampOrder() {
        return Columns.TIMESTAMP + " DESC";
    }

    /**
     * Returns null for a null or empty uid instead of running a query, so callers must handle a
     * null cursor.
     */
    public Cursor queryByUid(final String apuid) {
        if (!TextUtils.isEmpty(apuid)) {
            return QueryUtils.query(
                    helper.getReadableDatabase(),
                    Columns.TABLE_NAME,
                    ALL_COLUMNS,
                    uidWhereClause(),
                    uidWhereArgs(apuid),
                    null, null, null
            );
        }
        return null;
    }

    public Cursor queryByAccount(final int accountType, final String accountUid) {
        final SQLiteDatabase db = helper.getReadableDatabase();
        // concatenateWhere wraps each part in parentheses; for type 1 it yields (account_type=1)
        // AND (account_uid=?).
        final String selection = DatabaseUtilsCompat.concatenateWhere(
                Columns.ACCOUNT_TYPE + "=" + accountType,
                Columns.ACCOUNT_UID + "=?"
        );
        return QueryUtils.query(
                db,
                Columns.TABLE_NAME,
                ALL_COLUMNS,
                selection,
                new String[] {accountUid},
                null, null, null
        );
    }

    /**
     * Reads only _ID for the uid and closes the cursor before returning; an empty uid or a null
     * cursor counts as not existing.
     */
    final boolean exists(String apuid) {
        boolean exists = false;
        if (!TextUtils.isEmpty(apuid)) {
            Cursor c = QueryUtils.query(
                    helper.getReadableDatabase(),
                    Columns.TABLE_NAME,
                    new String[]{ BaseColumns._ID },
                    uidWhereClause(),
                    uidWhereArgs(apuid),
                    null, null, null
            );
            try {
                exists = c != null && c.getCount() > 0;
            } finally {
                // The finally block closes the cursor even when getCount throws.
                KeyboardUtils.closeQuietly(c);
            }
        }
        return exists;
    }

    /**
     * length(user_tag)>0 drops the empty tags UpsertAllTask inserts to satisfy NOT NULL, so only
     * entries with a real tag are returned.
     */
    public Cursor queryTaggedBySsid(final String ssid, final int security) {
        if (!TextUtils.isEmpty(ssid)) {
            return QueryUtils.query(
                    helper.getReadableDatabase(),
                    Columns.TABLE_NAME,
                    ALL_COLUMNS,
                    DatabaseUtilsCompat.concatenateWhere(
                            ssidSecurityWhereClause(security),
                            "length(" + Columns.USER_TAG + ")>0"),
                    ssidWhereArgs(ssid),
                    null, null,
                    timestampOrder()
            );
        }
        return null;
    }

    /**
     * Null or empty input runs no transaction; otherwise all entries are written by one
     * UpsertAllTask.
     */
    public void upsertAll(final Collection<Sticker> infos) {
        if (infos != null && !infos.isEmpty()) {
            execute(new UpsertAllTask(this, infos));
        }
    }

    /**
     * Same empty-input guard as upsertAll, but the work is done by WifiLocationSyncTask.
     */
    public void saveAll(final Collection<Sticker> infos) {
        if (infos != null && !infos.isEmpty()) {
            execute(new WifiLocationSyncTask(this, infos));
        }
    }

    /**
     * A null projection returns every column, so fromCursor can also read mac, comment, sync
     * status and timestamp from this cursor.
     */
    public Cursor queryAll() {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                null,
                null,
                null,
                null, null, null
        );
    }

    /**
     * Runs as its own transaction task; a uid with no stored row deletes nothing.
     */
    public void deleteByUid(final String apuid) {
        execute(new DeleteTask(this, apuid));
    }

    /**
     * Projects only PASSWORD_COLUMNS, which still has every column fromCursor requires.
     */
    public Cursor queryPasswordByUid(final String apuid) {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                PASSWORD_COLUMNS,
                uidWhereClause(),
                uidWhereArgs(apuid),
                null, null, null
        );
    }

    /**
     * Only rows with a password and a location match, newest first.
     */
    public Cursor queryPasswordBySsid(final String ssid, final int security) {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                PASSWORD_COLUMNS,
                DatabaseUtilsCompat.concatenateWhere(
                        ssidSecurityWhereClause(security),
                        Columns.PASSWORD + " IS NOT NULL"),
                ssidWhereArgs(ssid),
                null, null,
                timestampOrder()
        );
    }

    public Cursor queryCommentByUid(final String apuid) {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                COMMENT_COLUMNS,
                uidWhereClause(),
                uidWhereArgs(apuid),
                null, null, null
        );
    }

    /**
     * Same ssid and location filter as queryPasswordBySsid, limited to rows with a comment code.
     */
    public Cursor queryCommentBySsid(final String ssid, final int security) {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                COMMENT_COLUMNS,
                DatabaseUtilsCompat.concatenateWhere(
                        ssidSecurityWhereClause(security),
                        Columns.COMMENT + " IS NOT NULL"),
                ssidWhereArgs(ssid),
                null, null,
                timestampOrder()
        );
    }

    /**
     * Selects rows whose sync_status is -1, the value createTable gives as the column default; all
     * columns are returned.
     */
    public Cursor queryUnsynced() {
        return QueryUtils.query(
                helper.getReadableDatabase(),
                Columns.TABLE_NAME,
                null,
                Columns.SYNC_STATUS + "=-1",
                null,
                null, null, null
        );
    }

    /**
     * Only sync_status changes, via UpdateSyncStatusTask; null or empty input runs nothing.
     */
    public void updateSyncStatusAll(final Collection<Sticker> infos) {
        if (infos != null && !infos.isEmpty()) {
            execute(new UpdateSyncStatusTask(this, infos));
        }
    }

    /**
     * ap_uid and user_tag are NOT NULL, hence the empty-tag default in UpsertAllTask; ap_uid has
     * no UNIQUE constraint, so one row per uid depends on the exists check before each insert.
     */
    public static void createTable(SQLiteDatabase db) {
        final StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE");
        sql.append(' ');
        sql.append(Columns.TABLE_NAME);
        sql.append('(');
        sql.append(Columns._ID);
        sql.append(" INTEGER PRIMARY KEY,");
        sql.append(Columns.UID);
        sql.append(" TEXT NOT NULL,");
        sql.append(Columns.SSID);
        sql.append(" TEXT,");
        sql.append(Columns.SECURITY);
        sql.append(" INTEGER,");
        sql.append(Columns.MAC);
        sql.append(" TEXT,");
        sql.append(Columns.PASSWORD);
        sql.append(" TEXT,");
        sql.append(Columns.COMMENT);
        sql.append(" INTEGER,");
        sql.append(Columns.USER_TAG);
        sql.append(" TEXT NOT NULL,");
        sql.append(Columns.USER_LAT);
        sql.append(" REAL,");
        sql.append(Columns.USER_LONG);
        sql.append(" REAL,");
        sql.append(Columns.BUSINESS_NAME);
        sql.append(" TEXT,");
        sql.append(Columns.ADDRESS);
        sql.append(" TEXT,");
        sql.append(Columns.BUSINESS_ID);
        sql.append(" TEXT,");
        sql.append(Columns.LATITUDE);
        sql.append(" REAL,");
        sql.append(Columns.LONGITUDE);
        sql.append(" REAL,");
        sql.append(Columns.ACCOUNT_TYPE);
        sql.append(" INTEGER,");
        sql.append(Columns.ACCOUNT_UID);
        sql.append(" TEXT,");
        sql.append(Columns.SYNC_STATUS);
        // Rows inserted without sync_status get -1, the value queryUnsynced selects.
        sql.append(" INTEGER NOT NULL DEFAULT -1,");
        sql.append(Columns.TIMESTAMP);
        // A declared type of LONG gets NUMERIC affinity in SQLite, which keeps whole-number
        // millisecond values as integers.
        sql.append(" LONG);");
        db.execSQL(sql.toString());
    }

    /**
     * Migration step: an SQLException is printed and swallowed, the transaction is not marked
     * successful and so is rolled back, and the caller continues; adding a column that already
     * exists ends up here.
     */
    public static void addPasswordColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(addColumnSql(Columns.PASSWORD, "TEXT", null));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All three columns share one transaction, so a failure on any of them rolls back the others.
     */
    public static void addSsidColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(addColumnSql(Columns.SSID, "TEXT", null));
            db.execSQL(addColumnSql(Columns.SECURITY, "INTEGER", null));
            db.execSQL(addColumnSql(Columns.MAC, "TEXT", null));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static void addCommentColumn(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(addColumnSql(Columns.COMMENT, "INTEGER", null));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Adds user_lat and user_long, which the ssid queries require to be NOT NULL.
     */
    public static void addLocationColumns(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            db.execSQL(addColumnSql(Columns.USER_LAT, "REAL", null));
            db.execSQL(addColumnSql(Columns.USER_LONG, "REAL", null));
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Each caller here passes null for def; the SQL text itself comes from alterTableAddColumnSql.
     */
    private static String addColumnSql(String column, String type, String def) {
        return alterTableAddColumnSql(Columns.TABLE_NAME, column, type, def);
    }

}
