package com.pelvevik.coolwifi;

import com.pelvevik.coolwifi.speedtest.SpeedTestResultView;

/**
 * Shades the background from the slow to the fast colour with the measured speed.
 */
class WifiInfoSpeedTestListener implements SpeedTestResultView.SpeedTestListener {

    private final WifiInfoActivity activity;

    WifiInfoSpeedTestListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSpeedChanged(float speed) {
        if (activity.currentTab == WifiInfoActivity.TAB_SPEED) {
            WifiInfoActivity.access$2900(activity, activity.speedTestFromColor,
                    WifiInfoActivity.access$2400(activity, speed), null);
        }
    }
}
