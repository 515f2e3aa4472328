package com.pelvevik.coolwifi;

import android.view.View;

/**
 * A click on the button row outside the buttons swallows the click, so the panel below does not
 * get it.
 */
class WifiInfoButtonsClickListener implements View.OnClickListener {

    private final WifiInfoActivity activity;

    WifiInfoButtonsClickListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    }
}
