/*
 * Answers whether a MAC address prefix appears in oui.db, a vendor database that is copied from
 * app assets. prepareDatabase copies the asset straight to oui.db, or to oui.db.upk when the
 * asset's version file is newer than the installed database, and the helper swaps that .upk in on
 * its next open. One ReentrantLock, shared by the manager and the helper, guards the file copies,
 * renames and deletes. A single-thread executor runs index creation and deletion of a corrupt file
 * in the order they were queued.
 */
package com.pelvevik.coolwifi.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseCorruptException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 网卡制造商信息数据库。
 */
public enum OuiDbManager {

    INSTANCE;

    private static final String TAG = "OuiDBManager";

    private static final boolean DEBUG = false;

    private static final String DB_NAME = "oui.db";
    private static final String UPK_NAME = DB_NAME + ".upk";
    private static final String BAK_NAME = DB_NAME + ".bak";

    /**
     * Passed both as the helper's schema version and as the flags for openDatabase.
     */
    private static final int OPEN_READONLY = 1;

    private static final String TABLE_NAME = "oui_map";
    private static final String COLUMN_BSSID = "bssid";
    private static final String COLUMN_ORG = "org";

    private static final String INDEX_NAME = "idx_bssid";
    private static final String CREATE_INDEX_SQL = "CREATE INDEX IF NOT EXISTS " + INDEX_NAME
            + " ON " + TABLE_NAME + "(" + COLUMN_BSSID + ")";

    private static final String WHERE_BSSID = COLUMN_BSSID + "=?";

    private static final String OUI_DIR = "data" + File.separator + "oui";
    private static final String OUI_VERSION_PATH = "data" + File.separator + "oui_v";

    private static final String[] COLUMNS = { COLUMN_ORG };

    /**
     * Keeps a corrupt database from queuing more than one delete; OuiDbDeleteTask clears it when
     * it finishes.
     */
    boolean deleteScheduled = false;
    protected final Context context;
    protected final OuiDbHelper helper;
    protected final Executor executor;
    /**
     * Shared with OuiDbHelper: the thread holding it may move or replace the database files, and
     * while it is held the helper opens nothing.
     */
    ReentrantLock lock;


    public static OuiDbManager getInstance() {
        return INSTANCE;
    }

    private OuiDbManager() {
        context = CoolWifi.getAppContext();
        lock = new ReentrantLock();
        executor = Executors.newSingleThreadExecutor(Executors.defaultThreadFactory());
        helper = new OuiDbHelper(context, null, OPEN_READONLY, lock);
    }

    /**
     * 按 OUI 前缀判断给定的接入点是否在数据库中。
     *
     * @param bssid BSSID（MAC 地址）。
     * @return false 如果 BSSID 无效或数据库中没有其前缀；true 其它情况（包括数据库不可用或出错）。
     */
    public boolean isKnownBssid(String bssid) {
        // Defaults to true, so an unavailable or failing database never marks an address as
        // unknown; only a malformed address or a query that finds no row gives false.
        boolean known = true;
        // 17 characters is the colon-separated form, such as aa:bb:cc:dd:ee:ff.
        if (bssid != null && bssid.length() == 17) {
            // This is null while the files are locked, oui.db does not exist or cannot be opened,
            // and then the result stays true.
            SQLiteDatabase db = null;
            try {
                db = helper.getReadableDatabase();
            } catch (SQLiteException e) {
                QueryUtils.logError(TAG, "Error opening the database.", e);
            }
            if (db != null) {
                // The first three octets form the OUI: aa:bb:cc:dd:ee:ff becomes AABBCC, which
                // must equal the bssid column exactly.
                String prefix = bssid.substring(0, 8).replace(":", "").toUpperCase(Locale.US);
                Cursor cursor = null;
                try {
                    cursor = db.query(
                            TABLE_NAME, COLUMNS, WHERE_BSSID, new String[] { prefix },
                            null, null, null
                    );
                    known = cursor != null && cursor.getCount() > 0;
                } catch (SQLiteDatabaseCorruptException e) {
                    QueryUtils.logError(TAG, "Database is corrupted.", e);
                    // The corrupt file is removed in the background and, once deleted, copied
                    // again from assets; this call still returns true.
                    scheduleDelete();
                } catch (SQLiteException e) {
                    QueryUtils.logError(TAG, "Something is wrong with the database.", e);
                } finally {
                    KeyboardUtils.closeQuietly(cursor);
                }
            }
        } else {
            known = false;
        }
        return known;
    }

    private void scheduleDelete() {
        // The flag is set before queuing, so further corruption errors seen before the task runs
        // queue no more deletes.
        if (!deleteScheduled) {
            deleteScheduled = true;
            executor.execute(new OuiDbDeleteTask(this));
        }
    }

    private void scheduleIndexCreation() {
        executor.execute(new OuiDbIndexTask(this));
    }

    /**
     * Returns true only when an asset copy succeeded, which is also the only case that schedules
     * the bssid index.
     */
    public boolean prepareDatabase() {
        boolean shouldCreateIndex = false;
        lock.lock();
        try {
            File dbFile = context.getDatabasePath(DB_NAME);
            if (!dbFile.exists()) {
                shouldCreateIndex = FileUtils.copyFileFromDir(context, OUI_DIR, dbFile);
            } else {
                // 如果数据库文件存在，则读取版本信息文件中保存的版本号与数据库中的版本号来判断是否需要更新数据库。
                InputStream stream = null;
                int newVersion = 0;
                try {
                    stream = context.getAssets().open(OUI_VERSION_PATH);
                    try {
                        newVersion = Integer.parseInt(KeyboardUtils.readString(stream));
                    } catch (NumberFormatException e) {
                        QueryUtils.logError(TAG, "Not a number.", e);
                    }
                } catch (IOException e) {
                    QueryUtils.logError(TAG, "Error reading assets.", e);
                } finally {
                    KeyboardUtils.closeQuietly(stream);
                }
                SQLiteDatabase db = null;
                // Stays 1 if the installed file cannot be opened, so an asset version of 2 or more
                // still triggers an upgrade copy.
                int oldVersion = 1;
                try {
                    db = SQLiteDatabase.openDatabase(dbFile.getPath(), null, OPEN_READONLY);
                    oldVersion = db.getVersion();
                } catch (SQLiteException e) {
                    QueryUtils.logError(TAG, "Error when getting database version.", e);
                } finally {
                    KeyboardUtils.closeQuietly(db);
                }
                // Example: oui_v holds 5 and the installed file reports 4, so the asset is copied
                // to oui.db.upk and oui.db stays in use until the helper swaps the new file in.
                if (newVersion > oldVersion) {
                    File upgradeFile = context.getDatabasePath(UPK_NAME);
                    shouldCreateIndex = FileUtils.copyFileFromDir(context, OUI_DIR, upgradeFile);
                }
            }
        } finally {
            lock.unlock();
        }
        if (shouldCreateIndex) {
            // Queued after the lock is released; an index task that opened the database while the
            // lock was still held would get null and skip indexing.
            getInstance().scheduleIndexCreation();
        }
        return shouldCreateIndex;
    }

    /**
     * SQLiteOpenHelper for oui.db whose create and upgrade hooks do nothing, because the file
     * always comes from an asset copy; each open first installs any pending .upk and returns null
     * if that step fails.
     */
    static class OuiDbHelper extends SQLiteOpenHelper {

        private final Context context;
        private final ReentrantLock lock;

        OuiDbHelper(Context context, SQLiteDatabase.CursorFactory factory, int version, ReentrantLock lock) {
            super(context, DB_NAME, factory, version);
            this.context = context;
            this.lock = lock;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public SQLiteDatabase getReadableDatabase() {
            SQLiteDatabase db = null;
            // When this returns false the base open is skipped, so SQLiteOpenHelper never creates
            // an empty oui.db in place of a missing one.
            boolean success = swapDatabaseFiles();
            if (success) {
                db = super.getReadableDatabase();
            }
            return db;
        }

        @Override
        public SQLiteDatabase getWritableDatabase() {
            SQLiteDatabase db = null;
            boolean success = swapDatabaseFiles();
            if (success) {
                db = super.getWritableDatabase();
            }
            return db;
        }

        /**
         * Returns true when oui.db exists and no .upk is pending, or when a pending .upk was moved
         * into place. Returns false when any thread, this one included, holds the lock, or when a
         * rename fails.
         */
        private synchronized boolean swapDatabaseFiles() {
            boolean success = false;
            if (!lock.isHeldByCurrentThread()) {
                // tryLock does not wait, so a lookup made during a copy or delete returns at once
                // without a database.
                if (lock.tryLock()) {
                    try {
                        File oldFile = context.getDatabasePath(DB_NAME);
                        if (oldFile.exists()) {
                            File newFile = context.getDatabasePath(UPK_NAME);
                            if (!newFile.exists()) {
                                success = true;
                            } else {
                                File bakFile = context.getDatabasePath(BAK_NAME);
                                if (bakFile.exists()) {
                                    bakFile.delete();
                                }
                                // The open handle is released before its file is renamed, so the
                                // next open reads the new file.
                                close();
                                // oui.db is first moved aside to .bak so it can be restored if
                                // moving the .upk in fails.
                                if (oldFile.renameTo(bakFile)) {
                                    if (newFile.renameTo(oldFile)) {
                                        bakFile.delete();
                                        success = true;
                                    } else {
                                        // Recovery path: the backup is moved back to oui.db, and
                                        // success reflects whether that worked; the .upk is kept
                                        // for a later attempt.
                                        oldFile.delete();
                                        success = bakFile.renameTo(oldFile);
                                    }
                                }
                            }
                        }
                    } finally {
                        lock.unlock();
                    }
                } else {
                    success = false;
                }
            }
            return success;
        }
    }
}
