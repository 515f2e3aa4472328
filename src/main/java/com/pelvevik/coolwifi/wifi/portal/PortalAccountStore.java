/*
 * Persists portal login accounts keyed by WIFI name through PortalAccountDao, and keeps per-SSID
 * JSON entries plus a global auto-login flag in one preferences file. Writes go through
 * saveAccount or saveSsidOnly into storeAccount. storeAccount normalizes the SSID and hands a
 * one-element list to the DAO. Reads either query a DAO cursor or parse a JSON preference. The
 * NotifyPrefs saved-account flag is set when a full account is stored, and cleared when an
 * SSID-only save leaves the DAO reporting no saved password.
 */
package com.pelvevik.coolwifi.wifi.portal;

import android.database.Cursor;
import android.text.TextUtils;

import com.pelvevik.coolwifi.database.PortalAccountDao;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.NotifyPrefs;
import com.pelvevik.coolwifi.util.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 存储 Portal 认证的账号信息（包括账号名称、账号密码、WIFI 名称）以及自动登录标志。
 */
public enum PortalAccountStore {

    /**
     * 枚举单例
     */
    INSTANCE;

    public static PortalAccountStore getInstance() {
        return INSTANCE;
    }

    /**
     * SSID keys in this file are upper-cased, so they can never equal the lowercase auto_login key
     * stored alongside them.
     */
    private static final String PREF_NAME = "coolwifi_cmcc";

    private static final String KEY_AUTO_LOGIN = "auto_login";

    /**
     * 添加认证账号，WIFI 名称、账号或密码为空时不做任何操作。
     *
     * @param ssid WIFI 名称
     * @param username 账号
     * @param password 密码
     */
    public void addAccount(String ssid, String username, String password) {
        // A null auto-login value makes storeAccount tell the DAO not to update the stored
        // auto-login setting.
        saveAccount(ssid, username, password, null);
    }

    /**
     * 添加认证账号，并配置是否开启自动登录功能，与 {@link #addAccount(String, String, String)} 不同之处在于该方法会覆盖原来的
     * 自动登录配置。
     */
    public void addAccountWithAutoLogin(String ssid, String username, String password,
            boolean autoLogin) {
        saveAccount(ssid, username, password, autoLogin);
    }

    private void saveAccount(String ssid, String username, String password, Boolean autoLogin) {
        // All three values must be non-empty; otherwise nothing is written and the saved-account
        // flag keeps its old value.
        if (!TextUtils.isEmpty(ssid) && !TextUtils.isEmpty(username)
                && !TextUtils.isEmpty(password)) {
            storeAccount(ssid, username, password, autoLogin);
            NotifyPrefs.setHasSavedAccount(true);
        }
    }

    private void storeAccount(String ssid, String username, String password, Boolean autoLogin) {
        // Null means keep the stored auto-login setting; any non-null value, including false, is
        // written.
        boolean updateAutoLogin = autoLogin != null;
        PortalAccount account;
        if (updateAutoLogin) {
            account = new PortalAccount(PortalAccountDao.normalizeOperator(ssid), username,
                    password, autoLogin, false);
        } else {
            account = new PortalAccount(PortalAccountDao.normalizeOperator(ssid), username,
                    password, false);
        }
        List<PortalAccount> accounts = new ArrayList<PortalAccount>(1);
        accounts.add(account);
        PortalAccountDao.getInstance().saveAccounts(accounts, updateAutoLogin);
    }

    /**
     * 保存一个不包含账号和密码的 WIFI 名称。
     */
    public void saveSsidOnly(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            // The boxed false is non-null, so this save also writes auto-login as false, and the
            // empty username and password skip the non-empty check in saveAccount.
            storeAccount(ssid, "", "", false);

            // The flag is cleared only when the DAO reports no saved password, so it stays set
            // while another account still has one.
            if (!PortalAccountDao.getInstance().hasSavedPassword()) {
                NotifyPrefs.setHasSavedAccount(false);
            }
        }
    }

    /**
     * 查找指定名称的 WIFI 信息，若不存在，返回 null。
     */
    public PortalAccount findAccount(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            Cursor cursor = PortalAccountDao.getInstance().queryBySsid(ssid);
            try {
                // Only the first matching row is read; the finally block closes the cursor even on
                // this early return.
                if (cursor != null && cursor.moveToFirst()) {
                    return PortalAccountDao.readAccount(cursor);
                }
            } finally {
                KeyboardUtils.closeQuietly(cursor);
            }
        }
        return null;
    }

    /**
     * 判断指定名称的 WIFI 信息是否已经存在。
     *
     * @param ssid WIFI 名称
     */
    public boolean hasAccount(String ssid) {
        return !TextUtils.isEmpty(ssid) && PortalAccountDao.getInstance().exists(ssid);
    }

    /**
     * 返回数据库中查询到的账号列表，没有查询结果时返回 null。
     */
    public List<PortalAccount> listAccounts() {
        // Stays null, not an empty list, when there is no cursor or queryUnsynced yields no rows.
        List<PortalAccount> accounts = null;
        Cursor cursor = PortalAccountDao.getInstance().queryUnsynced();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    accounts = new ArrayList<PortalAccount>();
                    do {
                        PortalAccount account = PortalAccountDao.readAccount(cursor);
                        accounts.add(account);
                    } while (cursor.moveToNext());
                }
            } finally {
                KeyboardUtils.closeQuietly(cursor);
            }
        }
        return accounts;
    }

    public PortalAccount getSavedAccount(String ssid) {
        PortalAccount account = null;
        if (!TextUtils.isEmpty(ssid)) {
            // Upper-cased with Locale.US so the key matches whatever case the incoming SSID has,
            // independent of the device locale.
            ssid = ssid.toUpperCase(Locale.US);
            String defaultValue = null;
            String json = Prefs.getString(PREF_NAME, ssid, defaultValue);
            account = PortalAccount.fromJson(ssid, json);
        }
        return account;
    }

    public void setLastLoginSsid(String ssid) {
        if (!TextUtils.isEmpty(ssid)) {
            ssid = ssid.toUpperCase(Locale.US);
            // Only removes the stored entry for this SSID; nothing new is written.
            Prefs.remove(PREF_NAME, ssid);
        }
    }

    /**
     * 当前用户是否开启自动登录功能
     */
    public boolean isAutoLogin() {
        return Prefs.getBoolean(PREF_NAME, KEY_AUTO_LOGIN, false);
    }

    public void setAutoLogin(boolean autoLogin) {
        Prefs.putBoolean(PREF_NAME, KEY_AUTO_LOGIN, autoLogin);
    }
}
