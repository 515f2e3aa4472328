/*
 * Reacts to the bind-phone prompt that CommodityListFragment2.checkBuyAllowed shows. Its commit
 * button is the positive button and opens AccountSettingsActivity through the fragment.
 */
package com.pelvevik.coolwifi.market;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.pelvevik.coolwifi.account.AccountSettingsActivity;

class BindPhoneDialogListener implements DialogInterface.OnClickListener {

    private final CommodityListFragment2 owner;
    private final FragmentActivity activity;

    BindPhoneDialogListener(CommodityListFragment2 owner, FragmentActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent = new Intent(activity, AccountSettingsActivity.class);
            owner.startActivity(intent);
        }

        // Commit and cancel both end here, so the dialog closes either way.
        dialog.dismiss();
    }
}
