/*
 * Shows a non-cancelable invalid-identity dialog as soon as the activity is created, with no
 * transition animation, and dismisses it when the activity is destroyed.
 * InvalidIdentityConfirmListener handles the confirm button and InvalidIdentityDismissListener
 * handles dismissal.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import android.app.Dialog;
import android.os.Bundle;

import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.CustomDialog;

public class InvalidIdentityActivity extends BaseActivity {

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Zero for both animations makes the activity appear with no transition.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);
        showInvalidIdentityIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private void showInvalidIdentityIfNeeded() {
        final InvalidIdentityConfirmListener listener = new InvalidIdentityConfirmListener(this);
        dialog = new CustomDialog.Builder(this)
                .setCancelable(false)
                .setTitleRes(R.string.account_invalid_identity_title)
                .setMessageRes(R.string.account_invalid_identity_message)
                .setCommitButtonRes(R.string.ok, listener)
                .create();
        dialog.setOnDismissListener(new InvalidIdentityDismissListener(this));
        dialog.show();
    }
}
