package com.pelvevik.coolwifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.config.RatePrompt;

class MainWakeReceiver extends BroadcastReceiver {
    final MainActivity activity;

    MainWakeReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The rating prompt appears only when launch is not blocked, prompts are enabled and the
        // activity is not finishing.
        if (!activity.isLaunchBlocked()
                && RatePrompt.enabled
                && !activity.isFinishing()) {
            RatePrompt.checkAndShow(activity);
        }
    }
}
