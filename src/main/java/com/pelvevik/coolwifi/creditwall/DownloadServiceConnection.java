/*
 * Links CreditWallFragment to DownloadExtService through the local binder. On connection it stores
 * the service in the fragment and gives the adapter the service's pending and finished download
 * maps. On disconnection it clears the service and the pending map.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvevik.coolwifi.download.ext.DownloadExtService;

class DownloadServiceConnection implements ServiceConnection {

    final CreditWallFragment fragment;

    DownloadServiceConnection(CreditWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // With the service cleared, action clicks skip downloading, and with the pending map
        // cleared the labels fall back to their default text; installedPackages is kept.
        fragment.downloadService = null;
        if (fragment.adapter != null) {
            fragment.adapter.setDownloadTasks(null);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Other binder types are ignored and leave downloadService null.
        if (service instanceof DownloadExtService.LocalBinder) {
            fragment.downloadService = ((DownloadExtService.LocalBinder) service)
                    .getService();
            // If the adapter does not exist yet, its maps stay unset until the next connection.
            if (fragment.adapter != null) {
                fragment.adapter.setDownloadTasks(fragment.downloadService
                        .getPendingDownloads());
                fragment.adapter.setInstalledPackages(fragment.downloadService
                        .getFinishedDownloads());
            }
        }
    }
}
