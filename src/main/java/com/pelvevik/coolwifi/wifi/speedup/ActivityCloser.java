/*
 * Closes the speed-up screen when the controller reports that its animation sequence has ended.
 */
package com.pelvevik.coolwifi.wifi.speedup;

/**
 * 动画执行后，关闭 Activity。
 */
class ActivityCloser implements SpeedUpController.Callback {

    final SpeedUpActivity activity;

    ActivityCloser(SpeedUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.finish();
    }
}
