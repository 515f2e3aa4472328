/*
 * Dialog button handler that dismisses the dialog and then starts OperatorLogoutActivity's
 * logout-and-connect flow with the two stored access points, in constructor order.
 */
package com.pelvevik.coolwifi.home;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.wifi.AccessPoint;
import com.pelvevik.coolwifi.wifi.cmcc.OperatorLogoutActivity;

class PortalLogoutClickListener implements DialogInterface.OnClickListener {

    final MainFragment fragment;
    final AccessPoint apFirst;
    final AccessPoint apSecond;

    PortalLogoutClickListener(MainFragment mainFragment, AccessPoint first, AccessPoint second) {
        fragment = mainFragment;
        apFirst = first;
        apSecond = second;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        OperatorLogoutActivity.startLogoutAndConnect(fragment.getContext(), apFirst, apSecond);
    }

}
