/*
 * Works out the award state for one access point and reports it to WifiInfoView through its
 * handler. It sends a what=0 message carrying the state in arg1, then a what=1 message if the view
 * is shown. Both go to the same handler, and the state message is always sent first. Because of
 * this order, InfoHandler has already stored the new awardState when it reacts to what=1.
 */
package com.pelvevik.coolwifi.home;

import android.os.Message;

import com.pelvevik.coolwifi.database.OuiDbManager;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckManager;
import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifiinfo.ApDetail;
import com.pelvevik.coolwifi.wifiinfo.WifiStickerManager;

class ConnectionCheckTask implements Runnable {
    final WifiInfoView view;
    final AccessPoint point;

    ConnectionCheckTask(WifiInfoView view, AccessPoint point) {
        this.view = view;
        this.point = point;
    }

    @Override
    public void run() {
        // A BSSID that OuiDbManager does not know always reports state 1, even when the view
        // already holds 1, and skips the sticker lookup.
        if (!OuiDbManager.getInstance().isKnownBssid(point.getBssid())) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 1;
            view.handler.sendMessage(msg);
            if (view.isShown()) {
                view.handler.sendEmptyMessage(1);
            }
            return;
        }
        // When getSticker returns null, no state message is sent and only the refresh below can
        // happen.
        ApDetail sticker = WifiStickerManager.getInstance().getSticker(
                point.getUid());
        if (sticker != null) {
            Message msg = Message.obtain();
            msg.what = 0;
            msg.arg1 = 1;
            // State 1 is kept when the password is known or the view already holds 1. Otherwise
            // the security check decides: passed gives 0, failed gives 2. For example, with
            // awardState -1, an unknown password and a passed check, arg1 becomes 0.
            if (!sticker.isPasswordKnown()
                    && view.awardState != 1) {
                if (SecurityCheckManager.getInstance().isPassed(point.getKey(),
                        point.security)) {
                    msg.arg1 = 0;
                } else {
                    msg.arg1 = 2;
                }
            }
            // A state equal to the view's current awardState is not sent again, which avoids a
            // redundant setAwardState.
            if (msg.arg1 != view.awardState) {
                view.handler.sendMessage(msg);
            }
        }
        // The what=1 refresh is sent only while the view is shown.
        if (view.isShown()) {
            view.handler.sendEmptyMessage(1);
        }
    }
}
