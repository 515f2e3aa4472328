/*
 * Delivers a decode outcome to the handler's callback when run: a non-null result goes to
 * onDecodeSucceeded without a bitmap, and null goes to onDecodeFailed.
 */
package com.pelvevik.coolwifi.barcode;

class ResultRunnable implements Runnable {
    final ScanCameraHandler activity;
    final com.google.zxing.Result result;

    ResultRunnable(ScanCameraHandler activity, com.google.zxing.Result result) {
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void run() {
        if (result != null) {
            activity.callback.onDecodeSucceeded(result, null);
        } else {
            activity.callback.onDecodeFailed();
        }
    }
}
