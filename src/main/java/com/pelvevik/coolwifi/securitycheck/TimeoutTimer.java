/*
 * A countdown that ends a security check. Its ticks do nothing, and when the full duration passes
 * it calls finish on the task, which does nothing if finish has already run.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.os.CountDownTimer;

class TimeoutTimer extends CountDownTimer {
    final SecurityCheckManager manager;
    final SecurityCheckTask task;
    
    TimeoutTimer(SecurityCheckManager manager, long millisInFuture, long countDownInterval, SecurityCheckTask task) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
        this.task = task;
    }
    
    @Override
    public void onTick(long millisUntilFinished) {

    }

    @Override
    public void onFinish() {
        task.finish();
    }
}
