package com.pelvevik.coolwifi.util;

import android.app.Activity;
import android.os.Process;

import com.pelvevik.coolwifi.BaseActivity;

/**
 * Leaving the app as a whole.
 */
public final class AppUtils {

    private AppUtils() {
    }

    /** Closes every screen; killProcess also ends the process. */
    public static void exit(Activity activity, boolean killProcess) {
        BaseActivity.finishAll();
        if (activity != null) {
            activity.finish();
        }
        if (killProcess) {
            Process.killProcess(Process.myPid());
        }
    }
}
