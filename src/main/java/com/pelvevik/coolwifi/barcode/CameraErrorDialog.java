/*
 * Runnable that BarcodeScanActivity posts to show the camera error alert. The exit button and
 * cancelling the dialog each go to a FinishOnDismissListener for the activity.
 */
package com.pelvevik.coolwifi.barcode;

import android.app.AlertDialog;

import com.pelvevik.coolwifi.R;

class CameraErrorDialog implements Runnable {
    final BarcodeScanActivity activity;

    CameraErrorDialog(BarcodeScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.app_name));
        builder.setMessage(activity.getString(R.string.barcode_camera_error));
        builder.setPositiveButton(R.string.barcode_exit, new FinishOnDismissListener(activity));
        builder.setOnCancelListener(new FinishOnDismissListener(activity));
        // Any exception from show(), for example when the activity is no longer running, is
        // ignored.
        try {
            builder.show();
        } catch (Exception e) {

        }
    }
}
