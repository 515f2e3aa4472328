/*
 * Modal dialog whose whole content is a LoadingView. Showing the dialog starts the view's
 * animation, and stopping it fades the view out. Taps outside the dialog do not close it.
 */
package com.pelvevik.coolwifi.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pelvevik.coolwifi.R;

public class LoadingDialog extends Dialog {

    LoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.AppTheme_CustomLoadingDialog);
        // The view is built in the constructor, before onCreate, so setLoadingText works even
        // before the dialog is first shown.
        loadingView = new LoadingView(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(loadingView);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop tie the ball animation and the fade-out to the dialog's own
        // lifecycle.
        loadingView.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        loadingView.hide();
    }

    public void setLoadingText(int message) {
        if (loadingView != null) {
            loadingView.setLoadingText(message);
        }
    }

    public void setLoadingText(String message) {
        if (loadingView != null) {
            loadingView.setLoadingText(message);
        }
    }

}
