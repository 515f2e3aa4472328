/*
 * Dialog click handler that, whatever button index arrives, dismisses the dialog first and then
 * has the fragment run saveUserInfo.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

class DialogPositiveListener implements DialogInterface.OnClickListener {
    final UserInfoEditFragment fragment;

    DialogPositiveListener(UserInfoEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        fragment.saveUserInfo();
    }
}
