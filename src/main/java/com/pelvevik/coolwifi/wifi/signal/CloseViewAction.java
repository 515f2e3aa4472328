package com.pelvevik.coolwifi.wifi.signal;

import android.app.Activity;
import android.view.View;

/**
 * The close button of the signal detection screen: finishes its activity.
 */
class CloseViewAction implements View.OnClickListener {
    final SignalDetectionActivity.SignalDetectionFragment fragment;

    CloseViewAction(SignalDetectionActivity.SignalDetectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
