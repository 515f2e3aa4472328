/*
 * Copies the agreement checkbox state into activity.agreementAccepted, which MainClickListener
 * reads before letting the intro buttons proceed.
 */
package com.pelvevik.coolwifi;

import android.widget.CompoundButton;

class MainCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    MainCheckedChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        activity.agreementAccepted = isChecked;
    }
}
