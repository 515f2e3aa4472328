/*
 * Receives the result of a bulk delete and reports it to the fragment's handler, as message 1 on
 * success or 2 on failure. The per-position callback does nothing.
 */
package com.pelvevik.coolwifi.push;

class DeleteCompleteCallback implements PushMessageAdapter.OperationCallback {
    final DeleteConfirmListener confirmListener;

    DeleteCompleteCallback(DeleteConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    @Override
    public void onDoneAt(boolean success, int position) {
    }

    @Override
    public void onDone(boolean success) {
        confirmListener.fragment.handler.sendEmptyMessage(success ? 1 : 2);
    }
}
