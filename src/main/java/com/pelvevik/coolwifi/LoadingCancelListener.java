/*
 * Finishes LoadingActivity whenever the dialog it is attached to is cancelled.
 */
package com.pelvevik.coolwifi;

import android.content.DialogInterface;

class LoadingCancelListener implements DialogInterface.OnCancelListener {
    final LoadingActivity activity;

    LoadingCancelListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
