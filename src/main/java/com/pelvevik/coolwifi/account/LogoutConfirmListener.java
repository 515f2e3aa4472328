/*
 * Acts on the confirmation dialog. Only BUTTON_NEGATIVE logs out, shows the finished toast and
 * calls the owner's onLogout callback; any button dismisses the dialog.
 */
package com.pelvevik.coolwifi.account;

import android.content.DialogInterface;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final LogoutClickListener owner;

    LogoutConfirmListener(LogoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                AccountManager.getInstance().logout();
                ResourceUtils.showToast(owner.context, R.string.account_logout_finished);
                if (owner.callback != null) {
                    owner.callback.onLogout();
                }
                break;
        }
        dialog.dismiss();
    }
}
