/*
 * Adapts the job queue's CustomLogger to the app Logger under the tag JOBS, formatting each
 * message with String.format. Debug is reported as off, and d logs at info level.
 */
package com.pelvevik.coolwifi;

import com.pelvevik.android.util.log.Logger;

class JobsLogger implements com.path.android.jobqueue.log.CustomLogger {
    private static final String TAG = "JOBS";

    final CoolWifi app;

    JobsLogger(CoolWifi app) {
        this.app = app;
    }

    @Override
    public boolean isDebugEnabled() {
        return false;
    }

    @Override
    public void d(String s, Object... objects) {
        // String.format throws when the pattern and its arguments don't match, for example "%d"
        // given a String.
        Logger.info(TAG, String.format(s, objects));
    }

    @Override
    public void e(Throwable throwable, String s, Object... objects) {
        Logger.error(TAG, String.format(s, objects), throwable);
    }

    @Override
    public void e(String s, Object... objects) {
        Logger.error(TAG, String.format(s, objects));
    }
}
