/*
 * Handler bound to the Looper of the thread that creates it, which routes connection messages to
 * its WifiConfigDialog so state changes run on that thread. Codes 102 and 103 forward an access
 * point or a detailed state. Code 104 and the unlock timeout can move the dialog to FAILED.
 */
package com.pelvevik.coolwifi.wifi;

import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

class WifiConfigHandler extends Handler {

    final WifiConfigDialog dialog;

    WifiConfigHandler(final WifiConfigDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(final Message msg) {
        AccessPoint ap;
        switch (msg.what) {
            case 102:
                ap = (AccessPoint) msg.obj;
                dialog.onConnectionStateChanged(ap);
                break;
            case 103:
                NetworkInfo.DetailedState state = (NetworkInfo.DetailedState) msg.obj;
                dialog.onDetailedState(state);
                break;
            case 104:
                ap = (AccessPoint) msg.obj;
                // Reports failure only while the dialog is connecting and the reported access
                // point is the same network as the dialog's; any other access point is ignored.
                if (dialog.isConnecting() && ap != null) {
                    if (ap.isSameNetwork(dialog.accessPoint)) {
                        // Same AP, admit connected failed.
                        dialog.setState(WifiConfigBaseDialog.ConnectionState.FAILED, new Object[]{ap});
                    }
                }
                break;
            case WifiConfigDialog.MSG_UNLOCK_TIMEOUT:
                // No key came for the unlock.
                if (dialog.state == WifiConfigBaseDialog.ConnectionState.UNLOCKING) {
                    dialog.setState(WifiConfigBaseDialog.ConnectionState.FAILED);
                }
                break;
            default:
                break;
        }
    }
}
