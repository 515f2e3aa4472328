/*
 * Main-thread handler for WifiInfoView that applies messages from ConnectionCheckTask and others.
 * what=0 stores the award state. what=1 and what=2 act only while an award dialog is being waited
 * for. what=1001 updates the computation text.
 */
package com.pelvevik.coolwifi.home;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.wifi.WifiController;
import com.pelvevik.coolwifi.wifi.share.WifiShareUtils;

class InfoHandler extends Handler {
    final WifiInfoView view;

    InfoHandler(WifiInfoView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 carries the award state computed by ConnectionCheckTask: 0, 1 or 2.
                view.setAwardState(msg.arg1);
                break;
            case 1:
                // Nothing happens until the award state has left -1. The waiting dialog stays up
                // until a real state arrives, and a state other than 0 or 1 only dismisses it.
                if (view.awaitingAwardInit && (view.awardState != -1)) {
                    view.dismissUninitDialog();
                    // State 1 shows the disable dialog with reason SHARED, while state 0 shares
                    // the current access point directly.
                    if (view.awardState == 1) {
                        // 已经分享了
                        view.showAwardDisableDialog(
                                WifiInfoView.DisableReason.SHARED);
                    } else if (view.awardState == 0) {
                        WifiShareUtils
                                .shareAccessPoint(WifiController.getInstance()
                                        .getCurrentAccessPoint());
                    }
                }
                break;
            case 2:
                // A failed query replaces the waiting dialog with the failure dialog, but only
                // while awaitingAwardInit is still set.
                if (view.awaitingAwardInit) {
                    view.dismissUninitDialog();
                    view.showQueryFailDialog();
                }
                break;
            case 1001:
                // obj must be a CharSequence; any other non-null type throws ClassCastException
                // here.
                CharSequence text = (CharSequence) msg.obj;
                view.computationText.setText(text);
                break;
            default:
                break;
        }
    }
}
