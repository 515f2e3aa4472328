package com.pelvevik.coolwifi;

import android.view.View;

import com.pelvevik.coolwifi.request.LotteryRequest;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

/**
 * Tapping the box draws when a chance is left (the box stays unclickable until the result
 * arrives), and shakes it otherwise.
 */
class LotteryBoxClickListener implements View.OnClickListener {
    final LotteryActivity activity;

    LotteryBoxClickListener(LotteryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.hasChances) {
            activity.shakeBox();
            return;
        }
        if (!KeyboardUtils.isNetworkConnected()) {
            ResourceUtils.showToast(activity, R.string.toast_network_not_connected);
            return;
        }
        v.setClickable(false);
        CoolWifi.addJob(new LotteryRequest());
    }
}
