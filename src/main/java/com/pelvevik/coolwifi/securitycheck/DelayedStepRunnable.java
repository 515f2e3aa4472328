/*
 * Applies a step's final pass or fail status after the step interval, then redraws that step's row
 * in the view.
 */
package com.pelvevik.coolwifi.securitycheck;

class DelayedStepRunnable implements Runnable {
    final StepRunnable outer;
    final SecurityCheckItem item;
    final int status;
    
    DelayedStepRunnable(StepRunnable outer, SecurityCheckItem item, int status) {
        this.outer = outer;
        this.item = item;
        this.status = status;
    }
    
    @Override
    public void run() {
        item.status = status;
        outer.view.showDetailState(outer.index);
    }
}
