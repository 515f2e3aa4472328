package com.pelvevik.coolwifi.task;

import com.path.android.jobqueue.Job;
import com.path.android.jobqueue.Params;
import com.path.android.jobqueue.RetryConstraint;

/**
 * 网络任务基类。
 */
public abstract class BaseTask extends Job {

    /**
     * Defaults: onAdded() and onCancel() do nothing, and shouldReRunOnThrowable() answers every failure with RetryConstraint.CANCEL.
     */
    protected BaseTask(Params builder) {
        super(builder);
    }

    @Override
    public void onAdded() {
    }

    @Override
    protected void onCancel() {
    }

    @Override
    protected RetryConstraint shouldReRunOnThrowable(Throwable ex, int rep, int s) {
        return RetryConstraint.CANCEL;
    }
}
