package com.pelvevik.coolwifi.ui;

import android.view.View;

/**
 * Consumes taps on a LoadingView so they do not reach the views beneath it.
 */
class LoadingClickListener implements View.OnClickListener {
    final LoadingView loadingView;

    LoadingClickListener(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    @Override
    public void onClick(View v) {
    }
}
