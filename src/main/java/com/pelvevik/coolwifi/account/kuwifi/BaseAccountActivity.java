/*
 * Base for account screens, giving each one a progress toast. The toast is created lazily, reused
 * across showProgress calls and torn down in both onStop and onDestroy.
 */
package com.pelvevik.coolwifi.account.kuwifi;

import com.pelvevik.android.widget.toast.ProgressDialog;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.ui.ToastUtils;

public class BaseAccountActivity extends BaseActivity {

    private ProgressDialog progressDialog;

    /**
     * Dismissing on stop keeps the toast from outliving the visible screen. The null check makes
     * the repeat in onDestroy harmless.
     */
    @Override
    protected void onStop() {
        super.onStop();
        showInvalidIdentityIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        showInvalidIdentityIfNeeded();
    }

    protected void showProgressById(int resId) {
        showProgress(getString(resId));
    }

    /**
     * Creates the toast once and afterwards only swaps the message, so repeated calls update one
     * toast.
     */
    protected void showProgress(String msg) {
        if (progressDialog == null) {
            progressDialog = ToastUtils.createActionBarToast(this);
        }
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    // Dismisses and releases the progress dialog, if any.
    protected void showInvalidIdentityIfNeeded() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
