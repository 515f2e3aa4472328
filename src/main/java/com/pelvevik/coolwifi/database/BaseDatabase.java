/*
 * Base for DAOs that share the single CoolWifiDbHelper for coolwifi.db and queue their writes.
 * execute wraps a SQLiteTransaction in a DatabaseTaskRunnable, which runs it against the helper's
 * writable database. The work runs on this instance's own single worker thread, in the order it
 * was submitted.
 */
package com.pelvevik.coolwifi.database;

import android.content.ContentValues;
import android.text.TextUtils;

import java.io.Closeable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 数据库操作基类。
 */
abstract class BaseDatabase implements Closeable{

    static final String DB_NAME = "coolwifi.db";
    static final int DB_VERSION = 9;

    // 串行执行器
    protected final Executor executor;

    protected final CoolWifiDbHelper helper;

    protected BaseDatabase() {
        executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
        helper = CoolWifiDbHelper.getInstance(DB_NAME, DB_VERSION);
    }

    protected void execute(SQLiteTransaction task) {
        executor.execute(new DatabaseTaskRunnable(this, task));
    }

    /**
     * An empty value string is still stored; only a null value, or a null or empty key, is
     * skipped.
     */
    protected static ContentValues putIfNotEmpty(ContentValues values, String key, String value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            values.put(key, value);
        }
        return values;
    }

    @Override
    public void close() {
        helper.close();
    }

    /**
     * For example ("t", "c", "TEXT", null) gives ALTER TABLE t ADD c TEXT; a non-null constraint
     * is appended after one more space.
     */
    protected static String alterTableAddColumnSql(
            String table, String column, String type, String constraint) {
        // ALTER TABLE table ADD column type [constraint]
        StringBuilder sb = new StringBuilder();
        sb.append("ALTER TABLE ").append(table)
                .append(" ADD ").append(column).append(" ").append(type);
        if (constraint != null) {
            sb.append(" ").append(constraint);
        }
        return sb.toString();
    }
}
