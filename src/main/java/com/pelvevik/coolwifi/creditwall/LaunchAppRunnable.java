/*
 * Posted to the UI thread by CreditWallJsInterface.download so that removeErrorView runs on the UI
 * thread rather than on WebView's bridge thread.
 */
package com.pelvevik.coolwifi.creditwall;

class LaunchAppRunnable implements Runnable {
    
    final CreditWallDetailActivity.CreditWallJsInterface jsInterface;
    final CreditWallDetailActivity activity;

    LaunchAppRunnable(CreditWallDetailActivity.CreditWallJsInterface jsInterface, CreditWallDetailActivity activity) {
        this.jsInterface = jsInterface;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The activity reference was taken from the WeakReference just before posting, so it is
        // normally present here.
        if (this.activity != null) {
            this.activity.removeErrorView();
        }
    }

}
