/*
 * Share callback used by WifiInfoView. The fully qualified interface name is needed because this
 * class has the same simple name.
 */
package com.pelvevik.coolwifi.home;

import com.pelvevik.coolwifi.share.ShareHelper;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

class ShareCallback implements com.pelvevik.coolwifi.share.ShareCallback {
    final WifiInfoView view;

    ShareCallback(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public boolean onShareStarted() {
        // Returns false for a share start and does nothing else.
        return false;
    }

    @Override
    public boolean onShareResult(int app, boolean result) {
        // Only a successful share resets key sharing and records the share under "apshare_force"
        // with the target app id. The method returns true whether or not the share succeeded.
        if (result) {
            KeyShareManager.resetKeyShare();
            ShareHelper.recordShare("apshare_force", app);
        }
        return true;
    }

    @Override
    public void onShareCancelled() {
        // do nothing
    }
}
