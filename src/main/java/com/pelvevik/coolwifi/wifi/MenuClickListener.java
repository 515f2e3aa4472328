/*
 * Handles taps on rows of the access point menu dialog. It looks up the tapped PopupMenuItem by
 * position in the menu's item list, runs the WifiActions call that matches the item's action id,
 * and then dismisses the menu's dialog.
 */
package com.pelvevik.coolwifi.wifi;

import android.content.DialogInterface;
import android.content.Intent;

import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.wifi.share.WifiActions;

class MenuClickListener implements DialogInterface.OnClickListener {
    final AccessPointMenu menu;

    MenuClickListener(AccessPointMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the row position, and it indexes menuItems directly because MenuAdapter renders
        // that same list in order.
        PopupMenuItem item = menu.menuItems.get(which);
        // Forbid-auto-connect and delete-password both end up calling WifiActions.forget on the
        // access point.
        switch (item.getId()) {
            case 0: // connect
                WifiActions.connect(menu.activity, menu.accessPoint);
                break;
            case 1: // forbid auto connect
                WifiActions.forget(menu.accessPoint);
                break;
            case 2: // input password and connect
                WifiActions.connectWithPassword(menu.activity, menu.accessPoint);
                break;
            case 3: // delete password
                WifiActions.forget(menu.accessPoint);
                break;
            case 4: // signal detection
                Intent intent = WifiActions.createSignalDetectionIntent(menu.activity, menu.accessPoint);
                KeyboardUtils.startActivity(menu.activity, intent);
                break;
            case 5: // comment
                WifiActions.showComment(menu.activity, menu.accessPoint);
                break;
            case 6: // uncomment
                WifiActions.cancelComment(menu.activity, menu.accessPoint);
                break;
            default:
                break;
        }
        // Runs after every branch, including unknown ids, so any tap closes the dialog.
        menu.dismissDialog();
    }
}
