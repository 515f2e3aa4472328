package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.wifi.AccessPoint;

class ConnectDialogClickListener implements DialogInterface.OnClickListener {

    final MainFragment fragment;
    final AccessPoint point;

    ConnectDialogClickListener(MainFragment mainFragment, AccessPoint accessPoint) {
        fragment = mainFragment;
        point = accessPoint;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed first. Then the stored access point is connected unless the
        // operator switch dialog takes it over.
        dialog.dismiss();
        if (!fragment.tryConnectCurrent(point)) {
            fragment.showConfigDialog(point);
        }
    }

}
