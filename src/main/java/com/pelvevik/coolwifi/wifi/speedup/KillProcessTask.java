/*
 * Runs one pass that kills the background packages of other apps. It reports onStart, walks the
 * running processes, skips this app's own and any foreground or visible ones, and asks
 * ActivityManager to kill every package of each process left. It then reports onFinish; the
 * listener may be null.
 */
package com.pelvevik.coolwifi.wifi.speedup;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.pelvevik.coolwifi.CoolWifi;

import java.util.List;

final class KillProcessTask implements Runnable {

    final SpeedUpListener listener;

    KillProcessTask(SpeedUpListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener != null) {
            listener.onStart();
        }
        ActivityManager am = (ActivityManager) CoolWifi.getAppContext().getSystemService
                (Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (int i = 0; i < procs.size(); i++) {
                ActivityManager.RunningAppProcessInfo proc = procs.get(i);
                if (proc == null) {
                    continue;
                }
                String processName = proc.processName;
                // The prefix test also covers this app's extra processes, whose names are the
                // package name followed by a colon and a suffix.
                if (!TextUtils.isEmpty(processName)
                        && processName.startsWith(CoolWifi.getAppPackageName())) {
                    // Don't kill myself process.
                    continue;
                }

                // Skip the foreground and visible processes.
                if (proc.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    continue;
                }

                String[] pkgList = proc.pkgList;
                if (pkgList == null) {
                    continue;
                }

                // Every package sharing the process is killed separately. Only processes less
                // important than visible, such as service or cached ones, get this far.
                for (int j = 0; j < pkgList.length; j++) {
                    am.killBackgroundProcesses(pkgList[j]);
                }
            }
        }
        if (listener != null) {
            listener.onFinish();
        }
    }
}
