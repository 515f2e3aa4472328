package com.pelvevik.coolwifi.account.kuwifi;

import android.content.DialogInterface;

/**
 * The picked row of the gender dialog becomes the gender item's value; the dialog closes itself.
 */
class GenderSelectListener implements DialogInterface.OnClickListener {

    final AccountEditActivity activity;
    final String[] genders;

    GenderSelectListener(AccountEditActivity activity, String[] genders) {
        this.activity = activity;
        this.genders = genders;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.setGender(genders[which]);
    }
}
