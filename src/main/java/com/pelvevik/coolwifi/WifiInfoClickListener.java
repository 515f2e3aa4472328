/*
 * Routes clicks by view id: the security, rate and signal buttons and the location header each
 * pass their tab constant to WifiInfoActivity.access$3400, and any other view goes to access$3100
 * with two true flags.
 */
package com.pelvevik.coolwifi;

import android.view.View;

/**
 * Clicks on the tab buttons, the location header and the empty view.
 */
class WifiInfoClickListener implements View.OnClickListener {

    private final WifiInfoActivity activity;

    WifiInfoClickListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.security_view:
                WifiInfoActivity.access$3400(activity, WifiInfoActivity.TAB_SECURITY);
                break;
            case R.id.rate_view:
                WifiInfoActivity.access$3400(activity, WifiInfoActivity.TAB_SPEED);
                break;
            case R.id.signal_view:
                WifiInfoActivity.access$3400(activity, WifiInfoActivity.TAB_SIGNAL);
                break;
            case R.id.wifi_info:
                WifiInfoActivity.access$3400(activity, WifiInfoActivity.TAB_LOCATION);
                break;
            // Any id not listed here, such as the empty view named in the class comment, takes
            // this branch.
            default:
                WifiInfoActivity.access$3100(activity, true, true);
                break;
        }
    }
}
