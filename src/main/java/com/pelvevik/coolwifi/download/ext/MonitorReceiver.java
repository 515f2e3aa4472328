/*
 * Listens for screen and package broadcasts and adjusts the shared MonitorService state. Screen
 * off and on toggle the stopped flag that MonitorHandler checks, and an uninstall removes the app,
 * saves the records and asks for a refresh.
 */
package com.pelvevik.coolwifi.download.ext;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.android.util.BackgroundExecutor;

/**
 * Pauses sampling while the screen is off, and forgets an app that is uninstalled.
 */
class MonitorReceiver extends BroadcastReceiver {
    final MonitorService service;

    MonitorReceiver(MonitorService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Set before stopping, so a queued MSG_REFRESH stops the timer rather than restarting
            // it.
            service.stopped = true;
            service.stopTimer();
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            service.stopped = false;
            // The handler restarts sampling only if some app is still in the map.
            service.handler.sendEmptyMessage(MonitorService.MSG_REFRESH);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)
                && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) && intent.getData() != null) {
            // For a package URI this is the bare package name. A removal marked as replacing is an
            // update, so the record is kept.
            String packageName = intent.getData().getSchemeSpecificPart();
            if (packageName != null && service.runningApps.remove(packageName) != null) {
                // Saves and refreshes only when a record was actually removed.
                BackgroundExecutor.execute(new SaveRecordsTask(service));
                service.handler.sendEmptyMessage(MonitorService.MSG_REFRESH);
            }
        }
    }
}
