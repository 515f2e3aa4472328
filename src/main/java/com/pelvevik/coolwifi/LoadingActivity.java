/*
 * Base for screens that show a LoadingDialog as soon as they are created. onCreate calls
 * showInvalidIdentityIfNeeded, which by default shows the dialog, and showLoadingDialog then calls
 * the subclass's onLoadingStarted. The dialog is dismissed again in onDestroy.
 */
package com.pelvevik.coolwifi;

import android.os.Bundle;

import com.pelvevik.coolwifi.ui.loading.LoadingDialog;

public abstract class LoadingActivity extends BaseActivity {

    protected static final String TAG4 = "LoadingActivity";
    protected static final boolean DEBUG4 = false;

    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so the screen opens without a transition animation.
        overridePendingTransition(0, 0);
        super.onCreate(savedInstanceState);

        showInvalidIdentityIfNeeded();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        dismissLoading();
    }

    protected void showInvalidIdentityIfNeeded() {
        showLoadingDialog();
    }

    protected void showLoadingDialog() {
        loadingDialog = new LoadingDialog(this);
        // Runs before show(), so a subclass overriding configureDialog can adjust the dialog
        // first; the default only installs a cancel listener.
        configureDialog(loadingDialog);
        loadingDialog.show();
        onLoadingStarted();
    }

    protected void configureDialog(LoadingDialog dialog) {
        dialog.setOnCancelListener(new LoadingCancelListener(this));
    }

    protected void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void cancelLoading() {
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    protected abstract void onLoadingStarted();
}
