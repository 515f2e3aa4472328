/*
 * Handler singleton that shows queued ProgressDialog views one at a time through their
 * WindowManager. enqueue adds a dialog and calls showNext. MSG_SHOW adds the head's view and
 * schedules MSG_REMOVE for its duration plus 500 ms. Removal polls the head and schedules MSG_NEXT
 * 500 ms later. The head of the queue is the one on screen, so every step works on that same head.
 */
package com.pelvevik.android.widget.toast;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

class ToastManager extends Handler {

    private static final String TAG = "ManagerSuperToast";
    private static ToastManager instance;

    // Pending toasts
    private final Queue<ProgressDialog> queue = new LinkedBlockingQueue<ProgressDialog>();

    private ToastManager() {
    }

    /**
     * The Handler binds to the looper of the thread that first calls this method, so every message
     * runs on that thread.
     */
    protected synchronized static ToastManager getInstance() {
        if (instance == null)
            instance = new ToastManager();

        return instance;
    }

    protected void enqueue(ProgressDialog progressDialog) {
        queue.add(progressDialog);
        showNext();
    }

    /**
     * If the head is already showing, it is not shown again; the check is retried after its
     * duration plus 1000 ms, so a 2000 ms dialog is checked again at 3000 ms.
     */
    private void showNext() {
        if (!queue.isEmpty()) {
            ProgressDialog currentProgress = queue.peek();

            if (!currentProgress.isShowing()) {
                Message show = obtainMessage(ToastMessage.MSG_SHOW);
                show.obj = currentProgress;
                sendMessage(show);
            } else {
                Message next = obtainMessage(ToastMessage.MSG_NEXT);
                next.obj = currentProgress;
                sendMessageDelayed(next, getDuration(currentProgress));
            }
        }
    }

    private long getDuration(ProgressDialog progress) {
        return progress.getDurationMs() + 1000;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case ToastMessage.MSG_SHOW:
                show( (ProgressDialog) msg.obj );
                break;
            case ToastMessage.MSG_NEXT:
                showNext();
                break;
            case ToastMessage.MSG_REMOVE:
                removeCurrentToast();
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    /**
     * Does nothing if the dialog is already showing. With a null WindowManager no view is added,
     * but the removal is still scheduled so the queue keeps moving; a 3000 ms dialog is removed at
     * 3500 ms.
     */
    private void show( ProgressDialog progressDialog) {
        if (!progressDialog.isShowing()) {
            WindowManager manager = progressDialog.getWindowManager();
            View view = progressDialog.getView();
            WindowManager.LayoutParams params = progressDialog.getLayoutParams();

            if (manager != null)
                manager.addView(view, params);

            Message remove = obtainMessage(ToastMessage.MSG_REMOVE);
            remove.obj = progressDialog;
            sendMessageDelayed(remove, progressDialog.getDurationMs() + 500);
        }
    }

    /**
     * Polls the head no matter which dialog the message carried, and schedules the next attempt
     * 500 ms later even when the queue was empty.
     */
    protected void removeCurrentToast() {
        ProgressDialog progressDialog = queue.poll();
        if (progressDialog != null && progressDialog.isShowing()) {
            WindowManager windowManager = progressDialog.getWindowManager();
            View view = progressDialog.getView();
            windowManager.removeView(view);
        }

        Message next = obtainMessage(ToastMessage.MSG_NEXT);
        next.obj = progressDialog;
        sendMessageDelayed(next, 500);
    }

    /**
     * Pending messages are dropped first so that none fires against the cleared queue; then any
     * views still on screen are removed.
     */
    protected void cancelAll() {
        removeMessages(ToastMessage.MSG_SHOW);
        removeMessages(ToastMessage.MSG_NEXT);
        removeMessages(ToastMessage.MSG_REMOVE);

        for (ProgressDialog progressDialog : queue) {
            if (progressDialog.isShowing()) {
                WindowManager windowManager = progressDialog.getWindowManager();
                View view = progressDialog.getView();
                windowManager.removeView(view);
            }
        }

        queue.clear();
    }

    private static final class ToastMessage {
        private static final int MSG_SHOW = 4281172;
        private static final int MSG_REMOVE = 5395284;
        private static final int MSG_NEXT = 4477780;
    }
}
