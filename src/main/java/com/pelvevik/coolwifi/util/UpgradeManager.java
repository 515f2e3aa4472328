/*
 * Compares the installed version code with the one kept in the degrade_config prefs, runs the hook
 * for first install, upgrade, downgrade or same version, and then stores the installed code.
 * Upgrade and first install both post the OUI database preparation to LaunchTaskExecutor. Upgrade
 * also drops old preset task rules, and downgrade hands the app's data directory to
 * FileUtils.deleteDirectory. The hooks are protected so that a subclass can change them, while
 * checkVersion decides which one runs.
 */
package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.pelvevik.android.util.log.Logger;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.preset.PresetDataTask;

import java.io.File;

/**
 * 处理升级降级，根据用户版本进行升级大降级的操作
 */
public class UpgradeManager {
    private static final String TAG = "UpgradeManager";
    private static final boolean DEBUG = false;

    private static final String KEY_OLD_VERSION_CODE = "old_versioncode_key";
    private static final String PREFS_NAME = "degrade_config";

    /**
     * Value read when no code is stored; checkVersion treats it as a first install.
     */
    private static final int DEFAULT_VERSION = 0;

    private Context context = null;

    public UpgradeManager() {
        context = CoolWifi.getAppContext();
    }

    /**
     * @return 上次保存的版本号
     */
    private int getSavedVersionCode() {
        return Prefs.getInt(PREFS_NAME, KEY_OLD_VERSION_CODE,
                DEFAULT_VERSION);
    }

    /**
     * get application current version code
     *
     * @return the version code, -1 if get the version code fail
     */
    private int getAppVersionCode() {
        // Returned unchanged when the package lookup throws NameNotFoundException.
        int curVersionCode = -1;

        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            curVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "error:" + e.getMessage());
        }

        return curVersionCode;
    }

    private void saveVersionCode(int versionCode) {
        Prefs.putInt(PREFS_NAME, KEY_OLD_VERSION_CODE, versionCode);
    }

    /**
     * 检查版本，进行升级降级操作
     */
    public void checkVersion() {
        int newVersionCode = getAppVersionCode();
        int oldVersionCode = getSavedVersionCode();

        // Example: saved 30 and installed 32 run onUpgrade and save 32; saved 32 and installed 30
        // run onDowngrade and save 30; equal codes save nothing.
        if (oldVersionCode == DEFAULT_VERSION) {
            // 首次安装
            onFirstInstall(newVersionCode);
            saveVersionCode(newVersionCode);
        } else if (newVersionCode > oldVersionCode) {
            // 升级
            onUpgrade(newVersionCode, oldVersionCode);
            saveVersionCode(newVersionCode);
        } else if (newVersionCode < oldVersionCode) {
            // 降级
            onDowngrade(newVersionCode, oldVersionCode);
            // 保存当前版本号
            saveVersionCode(newVersionCode);
        } else {
            // 版本号相同
            onSameVersion();
        }
    }

    /**
     * 处理升级时的数据更新
     *
     * @param newVersion 新版本号
     * @param oldVersion 用户版本
     */
    protected void onUpgrade(int newVersion, int oldVersion) {
        // The default of 21 means a missing entry leaves the rules alone; only a stored value
        // below 21, such as 20, removes both the version entry and the rule entry.
        int cachedVersion = PresetDataTask.getInt("user_task_rule_v", 21);
        if (cachedVersion < 21) {
            PresetDataTask.remove("user_task_rule_v");
            PresetDataTask.remove("user_task_rule");
        }

        upgradeOuiDb();
    }

    private void upgradeOuiDb() {
        // Hands the work to LaunchTaskExecutor under the name oui_db_upgrade instead of preparing
        // the database inline.
        LaunchTaskExecutor.post(new OuiDbUpgradeTask(this), "oui_db_upgrade");
    }

    /**
     * 处理降级时的数据更新
     *
     * @param newVersion 新版本号
     * @param oldVersion 用户版本
     */
    protected void onDowngrade(int newVersion, int oldVersion) {
        clearAppData();
    }

    /**
     * 处理首次安装（即原来版本为空）时的数据更新
     *
     * @param versionCode 应用版本
     */
    protected void onFirstInstall(int versionCode) {
        upgradeOuiDb();
    }

    /**
     * 版本号未变化
     */
    protected void onSameVersion() {
    }

    private void clearAppData() {
        // The whole data directory is passed to FileUtils.deleteDirectory, not single files inside
        // it.
        String dataDir = context.getApplicationInfo().dataDir;
        FileUtils.deleteDirectory(new File(dataDir));
    }
}
