/*
 * Handles WebPageFragment's messages on the handler's thread: completion hides the error view and
 * ends loading, while errors show the error view, end loading and show a network toast.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.os.Handler;
import android.os.Message;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class WebPageHandler extends Handler {
    final WebPageFragment fragment;

    WebPageHandler(WebPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // load finished
            case 0:
                // Matches WebPageFragment's MSG_LOAD, sent by finishLoading.
                fragment.hideErrorView();
                fragment.stopLoadingState();
                break;
            // network error, arg1 is the error code
            case 1:
                // Matches MSG_NETWORK_ERROR; every reported code also shows the not-connected
                // toast, including page errors passed on from onPageFinished.
                fragment.showErrorView(msg.arg1);
                fragment.stopLoadingState();
                ResourceUtils.showToast(fragment.getActivity(), R.string.toast_network_not_connected);
                break;
            default:
                break;
        }
    }
}
