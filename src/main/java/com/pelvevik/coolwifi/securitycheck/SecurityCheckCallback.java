/*
 * Receives the task's end events and publishes the outcome through the manager. Completion and
 * timeout both copy into the manager's shared result, post it on the manager's event bus, clear
 * the checking flag and cancel the timeout timer.
 */
package com.pelvevik.coolwifi.securitycheck;

class SecurityCheckCallback implements SecurityCheckTask.CheckTaskCallback {
    final SecurityCheckManager manager;
    
    SecurityCheckCallback(SecurityCheckManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStart() {

    }
    
    @Override
    public void onComplete(CheckResult result) {
        finishCheck(result);
    }

    @Override
    public void onTimeout(CheckResult result) {
        // A timed-out check is reported as not connected.
        result.status = SecurityCheckManager.RESULT_NOT_CONNECTED;
        finishCheck(result);
    }
    
    private void finishCheck(CheckResult result) {
        manager.result.copyFrom(result);
        manager.eventBus.post(manager.result);
        manager.checking = false;
        synchronized (this) {
            if (manager.timer != null) {
                manager.timer.cancel();
                manager.timer = null;
            }
        }
    }
}
