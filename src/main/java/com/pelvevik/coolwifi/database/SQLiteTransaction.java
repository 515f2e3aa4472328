/*
 * Base for database writes: run wraps the subclass's execute in one SQLite transaction and
 * brackets it with the optional callback's onStart and onFinish.
 */
package com.pelvevik.coolwifi.database;

import android.database.sqlite.SQLiteDatabase;

import com.pelvevik.android.util.log.Logger;

public abstract class SQLiteTransaction {

    TransactionCallback callback;

    public SQLiteTransaction() {

    }

    public SQLiteTransaction(TransactionCallback callback) {
        this.callback = callback;
    }

    protected abstract boolean execute(SQLiteDatabase db);

    public void run(SQLiteDatabase db) {
        if (callback != null) {
            callback.onStart();
        }
        boolean success = false;
        db.beginTransaction();
        try {
            // Commits only when execute returns true; a throw is logged and leaves success false,
            // and endTransaction then rolls everything back.
            success = execute(db);
            if (success) {
                db.setTransactionSuccessful();
            }
        } catch (Throwable t) {
            Logger.e("SQLiteTransaction", "SQLiteTransaction.run()", t);
        } finally {
            db.endTransaction();
        }
        // onFinish runs after endTransaction, so the callback sees the committed or rolled-back
        // state.
        if (callback != null) {
            callback.onFinish(success);
        }
    }

    public interface TransactionCallback {

        /**
         * 数据库操作开始前调用该方法。
         */
        public void onStart();

        /**
         * 数据库操作结束后调用该方法。
         */
        public void onFinish(boolean success);

    }

}
