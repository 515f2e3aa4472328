/*
 * Hands a KillProcessTask for the given listener to BackgroundExecutor; the listener hears onStart
 * and onFinish from that task.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import com.pelvevik.android.util.BackgroundExecutor;

public final class SpeedUpLauncher {

    private static final boolean DEBUG = false;
    private static final String TAG = SpeedUpLauncher.class.getName();

    private SpeedUpLauncher() {}

    public static void killBackgroundApps(SpeedUpListener listener) {
        BackgroundExecutor.execute(new KillProcessTask(listener));
    }
}
