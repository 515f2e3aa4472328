/*
 * Runs on the UI thread after DecodeBitmapTask fails and shows the invalid-image toast using the
 * application context of the task's activity.
 */
package com.pelvevik.coolwifi.barcode;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class InvalidBitmapNotifier implements Runnable {
    final DecodeBitmapTask task;

    InvalidBitmapNotifier(DecodeBitmapTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ResourceUtils.showToast(task.activity.getApplicationContext(), R.string.barcode_invalid_bitmap);
    }
}
