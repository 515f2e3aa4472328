/*
 * Process-wide singleton holding the update-check state: status, the latest update info, and flags
 * for manual checks, the post-check branch and downloads. startCheck resets these and hands a new
 * UpdateCheckListener to the library before asking it to check. The listener writes the result
 * back here, and results reach subscribers as UpdateEvents on the default EventBus. The download
 * and install helpers pass context and updateInfo to c_2 and do nothing while updateInfo is null.
 */
package com.pelvevik.coolwifi.update;

import android.content.Context;
import android.content.Intent;

import com.umeng.update.o;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.config.OnlineConfig;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;

import java.io.File;

public enum UpdateManager {
    INSTANCE;

    private static final String TAG = "UpdateUtils";
    private static final boolean DEBUG = false;

    public static final int STATUS_ERROR = -1;
    public static final int STATUS_CHECKING = 0;
    public static final int STATUS_CHECKED = 1;

    /**
     * Read once when the enum is initialized; the download and install helpers check it for null
     * before use.
     */
    Context context = CoolWifi.getAppContext();

    // 0 means not loaded from the online config yet
    private int forceVersion = 0;
    volatile int status = STATUS_ERROR;
    boolean checking;
    // set when the user started the check; suppresses the silent download
    boolean manualCheck;
    o updateInfo;
    private boolean downloading;

    public static UpdateManager getInstance() {
        return INSTANCE;
    }

    public o getUpdateInfo() {
        return updateInfo;
    }

    /**
     * While a check is running, callers get a no-update event. A result younger than an hour is
     * replayed from updateInfo. Anything else, including STATUS_ERROR, starts an automatic check.
     */
    public void autoCheck() {
        switch (status) {
            case STATUS_CHECKING:
                postNoUpdate();
                break;
            case STATUS_CHECKED:
                if (!UpdateChecker.isCheckIntervalPassed()) {
                    if (updateInfo != null) {
                        postHasUpdate();
                    } else {
                        postNoUpdate();
                    }
                    return;
                }
                // falls through: last check is too old, check again
            default:
                startCheck(false);
        }
    }

    public void checkUpdate() {
        startCheck(true);
    }

    private void startCheck(boolean manually) {
        // Cleared so the new UpdateCheckListener does not return early on a value left by an
        // earlier check.
        checking = false;
        manualCheck = manually;
        status = STATUS_CHECKING;
        setupUmengListener();
        if (manually) {
            com.umeng.update.c_2.b(context);
        } else {
            com.umeng.update.c_2.c(context);
        }
    }

    private void setupUmengListener() {
        com.umeng.update.c_2.a();
        com.umeng.update.c_2.d(false);
        com.umeng.update.c_2.a(new UpdateCheckListener(this));
    }

    public void openUpdatePage() {
        Intent intent = new Intent(context, UpdateActivity.class);
        KeyboardUtils.startActivity(context, intent);
    }

    public boolean hasNewVersion() {
        return status == STATUS_CHECKED && updateInfo != null && updateInfo.a;
    }

    public boolean isForceUpdate() {
        // A zero from the online config leaves forceVersion at 0, so it is read again on the next
        // call, and with 0 no version code of 0 or more is forced. For example, force_update 12
        // with version code 10 gives true.
        if (forceVersion == 0) {
            forceVersion = OnlineConfig.getInt("force_update", forceVersion);
        }
        IdentityManager identiry = IdentityManager.getInstance();
        return identiry.getVersionCode() < forceVersion;
    }

    public void resetForceVersion() {
        forceVersion = 0;
    }

    public void startDownload() {
        if (context != null && updateInfo != null) {
            com.umeng.update.c_2.f(context, updateInfo);
            setDownloading(true);
        }
    }

    public void installApk(File file) {
        if (context != null && updateInfo != null) {
            com.umeng.update.c_2.a(context, file);
        }
    }

    public File getDownloadedFile() {
        if (context != null && updateInfo != null) {
            File apkFile = com.umeng.update.c_2.c(context, updateInfo);
            return apkFile;
        }
        return null;
    }

    public boolean isDownloaded() {
        // Recomputed from getDownloadedFile on each call rather than cached.
        File file = getDownloadedFile();
        boolean loaded = file != null;
        return loaded;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public boolean isDownloading() {
        return this.downloading;
    }

    final void postNoUpdate() {
        de.greenrobot.event.EventBus.getDefault().post(new UpdateEvent(0, null));
    }

    final void postHasUpdate() {
        de.greenrobot.event.EventBus.getDefault().post(new UpdateEvent(1, updateInfo));
    }

    final void postError() {
        de.greenrobot.event.EventBus.getDefault().post(new UpdateEvent(2, null));
    }
}
