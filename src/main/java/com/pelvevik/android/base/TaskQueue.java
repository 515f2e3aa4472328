package com.pelvevik.android.base;

import android.os.AsyncTask;

/**
 * A one-shot background task: {@link #execute} runs doInBackground off the main thread and hands
 * its result to {@link #onResult} on the main thread. A task runs once; its state tells whether it
 * has been started.
 */
public abstract class TaskQueue<Params, Result> extends AsyncTask<Params, Void, Result> {

    public enum TaskState {
        PENDING, RUNNING, FINISHED
    }

    public final TaskState getState() {
        return TaskState.valueOf(getStatus().name());
    }

    @Override
    protected final void onPostExecute(Result result) {
        onResult(result);
    }

    protected void onResult(Result result) {
    }
}
