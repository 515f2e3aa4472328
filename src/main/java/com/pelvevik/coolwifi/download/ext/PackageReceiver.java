/*
 * Reacts to app installs, updates and removals for DownloadExtService. When a package is added or
 * replaced, any pending or finished download for it is dropped along with its DownloadManager
 * record. A CreditWallConfirmTask with 0 is queued if such a download existed, and an
 * OperationResult with 0 is posted. A removal that is not part of an update posts an
 * OperationResult with 1.
 */
package com.pelvevik.coolwifi.download.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.task.CreditWallConfirmTask;

class PackageReceiver extends BroadcastReceiver {

    final DownloadExtService service;

    PackageReceiver(DownloadExtService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            // The data URI has the form package:<name>, so its scheme-specific part is the package
            // name used as the map key.
            String pkgName = intent.getData().getSchemeSpecificPart();
            if (!TextUtils.isEmpty(pkgName)) {
                boolean isPending = this.service.pendingDownloads.containsKey(pkgName);
                if (isPending) {
                    DownloadInfo info = this.service.pendingDownloads.remove(pkgName);
                    if (info != null) {
                        DownloadHelper.getInstance().removeDownloads(info.getDownloadId());
                    }
                }
                boolean isFinished = this.service.finishedDownloads.containsKey(pkgName);
                if (isFinished) {
                    DownloadInfo info = this.service.finishedDownloads.remove(pkgName);
                    if (info != null) {
                        DownloadHelper.getInstance().removeDownloads(info.getDownloadId());
                    }
                }
                // Only installs that came from this service's downloads are confirmed, while an
                // OperationResult is posted for every install.
                if (isPending || isFinished) {
                    CoolWifi.addJob(new CreditWallConfirmTask(pkgName, 0));
                }
                de.greenrobot.event.EventBus.getDefault().post(new OperationResult(0, pkgName));
            }
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            // EXTRA_REPLACING is true when the removal is the first half of an update, which
            // ACTION_PACKAGE_REPLACED then follows, so such removals are not reported.
            boolean isUpdating = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
            if (!isUpdating) {
                String pkgName = intent.getData().getSchemeSpecificPart();
                de.greenrobot.event.EventBus.getDefault().post(new OperationResult(1, pkgName));
            }
        }
    }
}
