/*
 * Startup job posted as "rate_prompt". It sends a local broadcast whose action is
 * RatePrompt.SHOW_PROMPT_KEY, so only receivers registered with LocalBroadcastManager in this
 * process for that action get it.
 */
package com.pelvevik.coolwifi.home;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.config.RatePrompt;

class BroadcastTask implements Runnable {

    final StartupTasks owner;

    BroadcastTask(StartupTasks owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent(RatePrompt.SHOW_PROMPT_KEY);
        LocalBroadcastManager.getInstance(CoolWifi.getAppContext()).sendBroadcast(intent);
    }

}
