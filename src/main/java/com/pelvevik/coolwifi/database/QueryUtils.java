/*
 * Query helpers that swallow failures: callers get a Cursor or null and must check for null.
 */
package com.pelvevik.coolwifi.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

class QueryUtils {

    private static final String TAG = "DBUtils";
    private static final boolean DEBUG = false;

    private QueryUtils() {}

    static Cursor query(SQLiteDatabase db, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        // Same as the full overload, with no LIMIT.
        return query(db, table, columns, selection, selectionArgs, groupBy, having, orderBy, null);
    }

    static Cursor query(SQLiteDatabase db, String table, String[] columns,
                        String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy, String limit) {
        Cursor cursor = null;
        // A null database, or any Throwable from the query including Errors, yields null instead
        // of propagating.
        if (db != null) {
            try {
                cursor = db.query(table, columns, selection, selectionArgs, groupBy, having,
                        orderBy, limit);
            } catch (Throwable t) {
                logError(TAG, "Error during query!", t);
            }
        }
        return cursor;
    }

    /**
     * The body is empty, so errors passed here from this class and from OuiDbManager leave no
     * trace.
     */
    static void logError(String tag, String message, Throwable t) {
    }
}
