package com.pelvevik.coolwifi;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.util.ResourceUtils;

class WebBrowserHandler extends Handler {
    final WebBrowserActivity activity;

    WebBrowserHandler(WebBrowserActivity activity) {
        this.activity = activity;
    }

    /**
     * what 0 is the success path and what 1 the failure path, whose arg1 goes to showErrorView. Both
     * end in showRefreshing, and other codes are ignored.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.showContent();
                activity.showRefreshing();
                break;
            case 1:
                activity.showErrorView(msg.arg1);
                activity.showRefreshing();
                ResourceUtils.showToast(activity, R.string.toast_network_not_connected);
                activity.actionBar.setTitle(R.string.webview_error_fail_title);
                break;
        }
    }
}
