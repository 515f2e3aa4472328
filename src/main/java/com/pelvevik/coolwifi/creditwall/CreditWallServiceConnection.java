/*
 * Binds CreditWallDetailActivity to DownloadExtService by storing the service in the activity's
 * downloadService field. When the page has already refreshed and the initial status is still
 * pending, it sends that status.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelvevik.coolwifi.download.ext.DownloadExtService;

class CreditWallServiceConnection implements ServiceConnection {
    
    final CreditWallDetailActivity activity;

    CreditWallServiceConnection(CreditWallDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Cleared so the activity's null checks skip download work until a reconnect.
        this.activity.downloadService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Only the in-process LocalBinder type is accepted. Any other binder leaves
        // downloadService unset.
        if (service instanceof DownloadExtService.LocalBinder) {
            this.activity.downloadService = ((DownloadExtService.LocalBinder) service).getService();
            // This covers the case where refreshContent ran before the service connected.
            // pendingAutoStart is cleared so the status is sent only once.
            if (this.activity.pendingAutoStart && this.activity.resumed) {
                this.activity.pendingAutoStart = false;
                this.activity.sendInitialStatus(this.activity.item);
            }
        }
    }

}
