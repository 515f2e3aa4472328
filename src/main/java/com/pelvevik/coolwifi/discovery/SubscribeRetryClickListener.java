/*
 * Retry tap: shows the activity's loading view, then calls requestSubscribe with a null
 * SubscribeInfo, just as SubscribeRefreshRunnable does.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

class SubscribeRetryClickListener implements View.OnClickListener {
    final SubscribeManageActivity activity;

    SubscribeRetryClickListener(SubscribeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.show();
        SubscribeManageActivity.requestSubscribe(activity, null);
    }
}
