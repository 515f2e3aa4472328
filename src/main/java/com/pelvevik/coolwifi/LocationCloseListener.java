/*
 * Click listener that finishes LocationActivity, closing that screen from whichever view it is
 * attached to.
 */
package com.pelvevik.coolwifi;

import android.view.View;

class LocationCloseListener implements View.OnClickListener {
    final LocationActivity activity;

    LocationCloseListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
