/*
 * Reveals one check item in the view. It marks the item in progress, adds the item's weight to the
 * view's stepIndex for the point counter, shows the step text, and then sets the item's pass or
 * fail status.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class StepRunnable implements Runnable {
    final SecurityCheckView view;
    final int index;
    
    final int textRes;
    final String text;
    final int total;

    StepRunnable(SecurityCheckView view, int index, int textRes, String text, int total) {
        this.view = view;
        this.index = index;
        this.textRes = textRes;
        this.text = text;
        this.total = total;
    }

    @Override
    public void run() {
        // Steps that arrive after the view has gone idle are dropped.
        if (view.idle) {
            return;
        }
        
        SecurityCheckItem item = view.result.items.get(index);
        item.status = 1;
        // 3 is the handler's detail-refresh message, which redraws the list with this item at
        // status 1.
        view.handler.sendEmptyMessage(3);
        view.stepIndex += item.weight;
        
        view.showStep(textRes, text);

        int status;
        if (item.passed) {
            status = 2;
        } else {
            status = 3;
        }

        // 最后一项立即显示结果，其余项延时显示
        if (index == total - 1) {
            item.status = status;
            view.showDetailState(index);
        } else {
            // Every item except the last keeps status 1 for the configured step interval before
            // DelayedStepRunnable applies its result.
            int ms = ResourceUtils.getInteger(R.integer.security_check_step_interval);
            view.handler.postDelayed(new DelayedStepRunnable(this, item, status), ms);
        }
    }
}
