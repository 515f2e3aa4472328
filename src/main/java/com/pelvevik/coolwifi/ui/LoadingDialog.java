/*
 * Shows a LoadingView in a custom-themed dialog that outside touches cannot dismiss. The view's
 * start and stop calls follow the dialog's start and stop. The view is created in the constructor,
 * before onCreate, so loading text can be set before the dialog is first shown.
 */
package com.pelvevik.coolwifi.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelvevik.coolwifi.R;

public class LoadingDialog extends Dialog {

    LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_CustomDialog);

        loadingView = new LoadingView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view is attached in onCreate, which runs on first show, and not in the
        // constructor.
        setContentView(loadingView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // start and stop are paired with the dialog's visibility, so the view only runs while the
        // dialog is shown.
        loadingView.start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadingView.stop();
    }

    public void setLoadingText(int textResId) {
        if (loadingView != null) {
            loadingView.setLoadingText(textResId);
        }
    }

    public void setLoadingText(String text) {
        if (loadingView != null) {
            loadingView.setLoadingText(text);
        }
    }
}
