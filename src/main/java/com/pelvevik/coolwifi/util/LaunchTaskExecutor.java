package com.pelvevik.coolwifi.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Start-up jobs: posted jobs wait until the main screen is ready, then each runs on its own
 * thread, named after the job.
 */
public final class LaunchTaskExecutor {

    private static final List<Runnable> pending = new ArrayList<Runnable>();
    private static final List<String> pendingNames = new ArrayList<String>();
    private static boolean ready;

    private LaunchTaskExecutor() {
    }

    public static void post(Runnable task, String name) {
        synchronized (pending) {
            if (!ready) {
                pending.add(task);
                pendingNames.add(name);
                return;
            }
        }
        KeyboardUtils.newThread(task, name).start();
    }

    /** Ready runs every job that waits; not ready makes later jobs wait again. */
    public static void setReady(boolean isReady) {
        List<Runnable> tasks;
        List<String> names;
        synchronized (pending) {
            ready = isReady;
            if (!isReady || pending.isEmpty()) {
                return;
            }
            tasks = new ArrayList<Runnable>(pending);
            names = new ArrayList<String>(pendingNames);
            pending.clear();
            pendingNames.clear();
        }
        for (int i = 0; i < tasks.size(); i++) {
            KeyboardUtils.newThread(tasks.get(i), names.get(i)).start();
        }
    }
}
