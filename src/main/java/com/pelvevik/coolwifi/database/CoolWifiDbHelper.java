/*
 * Opens coolwifi.db through a process-wide singleton and creates the wifi location, push message
 * and portal account tables when the database is first created. It moves older databases forward
 * one version step at a time. When opening throws, its read and write accessors delete the
 * database file and open it again, so callers get a fresh database, or null if the file could not
 * be deleted.
 */
package com.pelvevik.coolwifi.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.pelvevik.coolwifi.CoolWifi;

/**
 * 数据库操作辅助类。
 * <p/>
 * 除创建数据库和表之外，还负责升级数据库。
 */
public class CoolWifiDbHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBOpenHelper";
    private static final boolean DEBUG = false;

    private static CoolWifiDbHelper instance = null;

    private Context context;
    private String dbName;

    private CoolWifiDbHelper(
            Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        dbName = name;
    }

    /**
     * name and version take effect only on the first call; later calls return the existing
     * instance whatever they pass.
     */
    public static synchronized CoolWifiDbHelper getInstance(String name, int version) {
        if (instance == null) {
            instance = new CoolWifiDbHelper(CoolWifi.getAppContext(), name, null, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        WifiLocationDao.createTable(db);
        PushMessageDao.createTable(db);
        PortalAccountDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass i applies the change from version i to i+1, so upgrading from 6 to 9 runs
        // cases 6, 7 and 8 in that order.
        for (int i = oldVersion; i < newVersion; i += 1) {
            switch (i) {
                case 1:
                    WifiLocationDao.addPasswordColumn(db);
                    break;
                case 2:
                    WifiLocationDao.addSsidColumns(db);
                    break;
                case 3:
                    WifiLocationDao.addCommentColumn(db);
                    break;
                case 4:
                    WifiLocationDao.addLocationColumns(db);
                    break;
                case 5:
                    PushMessageDao.createTable(db);
                    break;
                case 6:
                    PortalAccountDao.createTable(db);
                    PortalAccountDao.restoreDefaultOperators();
                    break;
                case 7:
                    PortalAccountDao.addAutoConnectColumn(db);
                    PortalAccountDao.getInstance().importPlain(db);
                    break;
                case 8:
                    // importLegacy runs only when the installed database was exactly version 8, so
                    // in the 6-to-9 example case 8 does nothing.
                    if (oldVersion == 8) {
                        PortalAccountDao.getInstance().importLegacy(db);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getReadableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure to open drops the whole database, with all its tables, and retries once;
            // if the delete fails, null is returned.
            if (context.deleteDatabase(dbName)) {
                db = super.getReadableDatabase();
            }
        }
        return db;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = null;
        try {
            db = super.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            if (context.deleteDatabase(dbName)) {
                db = super.getWritableDatabase();
            }
        }
        return db;
    }
}
