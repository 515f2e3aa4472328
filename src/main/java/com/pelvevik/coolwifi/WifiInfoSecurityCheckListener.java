/*
 * Callbacks from SecurityCheckView during a check: score changes recolour the container while the
 * security tab is shown, each result is stored on the activity together with its colour, and the
 * finish applies that stored colour.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.securitycheck.CheckResult;
import com.pelvevik.coolwifi.securitycheck.SecurityCheckView;

/**
 * Follows a running security check: the background follows the score and the tab button shows
 * the result.
 */
class WifiInfoSecurityCheckListener implements SecurityCheckView.SecurityCheckListener {

    private final WifiInfoActivity activity;

    WifiInfoSecurityCheckListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScoreChanged(int score) {
        // Score updates can come while another tab is showing; the colour is only applied on the
        // security tab.
        if (activity.currentTab == WifiInfoActivity.TAB_SECURITY) {
            activity.container.setBackgroundColor(WifiInfoActivity.access$4200(activity, score));
        }
    }

    @Override
    public void onResultUpdated(CheckResult result) {
        // Stored before the colour is derived; onCheckFinished later reads securityColor, so both
        // come from the same result.
        activity.securityResult = result;
        activity.securityColor = activity.getSecurityColor(result.status, result.score);
        WifiInfoActivity.access$3000(activity, result, true);
    }

    @Override
    public boolean onCheckReset() {
        activity.showSecurityChecking();
        return true;
    }

    @Override
    public void onCheckFinished() {
        // Same tab guard as onScoreChanged, so another tab's background is left alone.
        if (activity.currentTab == WifiInfoActivity.TAB_SECURITY) {
            activity.container.setBackgroundColor(activity.securityColor);
        }
    }
}
