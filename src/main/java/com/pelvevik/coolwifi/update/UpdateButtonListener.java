/*
 * Handles the update screen's button: installs the already-downloaded file when UpdateManager
 * finds one, otherwise starts DownloadEventService and switches the screen to its downloading
 * look.
 */
package com.pelvevik.coolwifi.update;

import android.view.View;

import com.pelvevik.coolwifi.CoolWifi;

import java.io.File;

class UpdateButtonListener implements View.OnClickListener {
    final UpdateActivity activity;

    UpdateButtonListener(UpdateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UpdateManager updateManager = UpdateManager.getInstance();
        // One button serves both actions; UpdateActivity sets its label from the same isDownloaded
        // test.
        if (updateManager.isDownloaded()) {
            File apkFile = updateManager.getDownloadedFile();
            updateManager.installApk(apkFile);
        } else {
            DownloadEventService.start(CoolWifi.getAppContext());
            activity.showInvalidIdentityIfNeeded();
        }
    }
}
