/*
 * Forwards every click on the attached view to the activity's showInvalidIdentityIfNeeded.
 */
package com.pelvevik.coolwifi.account;

import android.view.View;

class CreditShowClickListener implements View.OnClickListener {

    final CreditShowActivity activity;

    CreditShowClickListener(CreditShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showInvalidIdentityIfNeeded();
    }

}
