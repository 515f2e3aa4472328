/*
 * Finishes the given Activity when a dialog it listens to is cancelled or when any of its buttons
 * is clicked, whatever the button index.
 */
package com.pelvevik.coolwifi.barcode;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishOnDismissListener implements
        DialogInterface.OnCancelListener,
        DialogInterface.OnClickListener {

    private final Activity activity;

    public FinishOnDismissListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finishActivity();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        finishActivity();
    }

    private void finishActivity() {
        this.activity.finish();
    }
}
