/*
 * Broadcast receiver that ties WifiInfoView to app-wide events. It compares the action with each
 * known key in turn and runs the first match. A null intent or an unknown action is ignored.
 * Several branches read or set awardState, and the first branch skips its work while that state is
 * 1.
 */
package com.pelvevik.coolwifi.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.util.IntentKeys;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.keyexchange.KeyShareManager;

class StatusReceiver extends BroadcastReceiver {
    final WifiInfoView view;

    StatusReceiver(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (IntentKeys.ACTION_AP_INFO_UPDATED.equals(action)) {
                // Once awardState is 1, access-point updates no longer trigger a portal check.
                if (view.awardState != 1) {
                    // 仅当更新的是当前连接的热点时才刷新
                    String apUid = intent.getStringExtra("key_ap_uid");
                    AccessPoint ap = WifiController.getInstance()
                            .getConnectedAccessPoint();
                    // Both the uid extra and a connected access point are required; a missing one
                    // of either skips the check.
                    if ((apUid != null) && (ap != null)
                            && apUid.equals(ap.getUid())) {
                        view.checkPortalStatus();
                    }
                }
            } else if (IntentKeys.ACTION_PWD_SHARE_SENT.equals(action)) {
                // The state is set to 1 before sharing, so a later ACTION_AP_INFO_UPDATED is
                // skipped. shareAward runs only when key sharing is enabled.
                view.setAwardState(1);
                if (KeyShareManager.isKeyShareEnabled()) {
                    view.shareAward();
                }
            } else if (KeyShareManager.ACTION_KEY_SHARED.equals(action)) {
                // A successful key share forces the award display to state 1.
                view.refreshAward(1, true);
            } else if (KeyShareManager.ACTION_KEY_SHARE_FAILED.equals(action)
                    || IntentKeys.ACTION_AWARD_SHARE_SUCCESS.equals(action)) {
                // 刷新UI
                view.refreshAward(view.awardState, true);
            } else if (IntentKeys.ACTION_AP_SHARE.equals(action)) {
                // Uses the current access point, not the connected one, for the login dialog.
                AccessPoint ap = WifiController.getInstance()
                        .getCurrentAccessPoint();
                view.showLoginDialog(ap);
            } else if (IntentKeys.ACTION_GOTO_PORTAL_PAGE.equals(action)) {
                view.openLogin();
            } else if (IntentKeys.ACTION_PWD_SHARE_INPUT.equals(action)) {
                view.dismissUninitDialog();
            }
        }
    }
}
