/*
 * Receives the result of an update check and writes it into UpdateManager's shared fields. It
 * posts an UpdateEvent for no update (status 1), an update found (status 0) or an error (any other
 * status). An update found during an automatic check on connected Wi-Fi, when it is neither forced
 * nor already downloaded, is not posted. In that case the listener sets checking and calls
 * c_2.d(true) and c_2.a(context).
 */
package com.pelvevik.coolwifi.update;

import com.umeng.update.k;
import com.umeng.update.o;
import com.pelvevik.coolwifi.wifi.WifiController;

class UpdateCheckListener implements k {
    final UpdateManager manager;

    UpdateCheckListener(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(int updateStatus, o updateInfo) {
        // Once checking is set, every later call returns early until startCheck clears it, so no
        // second result is recorded or posted.
        if (manager.checking) {
            return;
        }
        switch (updateStatus) {
            case 1:
                manager.status = UpdateManager.STATUS_CHECKED;
                UpdateChecker.recordLastCheck();
                manager.postNoUpdate();
                break;
            case 0:
                manager.updateInfo = updateInfo;
                manager.status = UpdateManager.STATUS_CHECKED;
                UpdateChecker.recordLastCheck();
                WifiController wifiManager = WifiController.getInstance();
                if (wifiManager.isWifiConnected() && !manager.manualCheck
                        && !manager.isForceUpdate() && !manager.isDownloaded()) {
                    manager.checking = true;
                    com.umeng.update.c_2.d(true);
                    com.umeng.update.c_2.a(manager.context);
                } else {
                    manager.postHasUpdate();
                }
                break;
            default:
                manager.status = UpdateManager.STATUS_ERROR;
                manager.postError();
                break;
        }
    }
}
