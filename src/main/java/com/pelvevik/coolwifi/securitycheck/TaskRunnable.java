/*
 * Runs a check on the task's worker thread: onStart, then the network probe, then every item in
 * order, then onComplete with the result. The task's cancelled flag is checked between stages and
 * between items, so a timeout stops the run and suppresses onComplete.
 */
package com.pelvevik.coolwifi.securitycheck;

class TaskRunnable implements Runnable {
    final SecurityCheckTask task;
    
    TaskRunnable(SecurityCheckTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        if (task.cancelled) {
            return;
        }
        if (task.callback != null) {
            task.callback.onStart();
        }

        CheckResult result = new CheckResult();
        result.reset();

        if (task.cancelled) {
            return;
        }
        result.status = SecurityCheckManager.probeNetwork();

        if (task.cancelled) {
            return;
        }
        int count = SecurityCheckTask.detailTexts.length;
        for (int i = 0; i < count; i++) {
            if (task.cancelled) {
                return;
            }
            task.runItem(result, i);
        }
        
        if (!task.cancelled && task.callback != null) {
            task.callback.onComplete(result);
        }
    }
}
