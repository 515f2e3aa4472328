package com.pelvevik.coolwifi;

import android.view.View;

/**
 * The hide button of the location panel goes back to the current tab.
 */
class WifiInfoHideClickListener implements View.OnClickListener {

    private final WifiInfoActivity activity;

    WifiInfoHideClickListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WifiInfoActivity.access$3400(activity, activity.currentTab);
    }
}
