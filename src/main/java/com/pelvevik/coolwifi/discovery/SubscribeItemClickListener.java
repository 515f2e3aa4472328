/*
 * Handles a tap on a subscribe control whose tag is a SubscribeInfo. When
 * SubscribeManageActivity.requestSubscribe returns true, the info is recorded in pendingRequests
 * under its album id, its count field is changed, and the list is redrawn.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

class SubscribeItemClickListener implements View.OnClickListener {
    final SubscribeManageActivity activity;

    SubscribeItemClickListener(SubscribeManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Views without a SubscribeInfo tag are ignored.
        if (!(v.getTag() instanceof SubscribeInfo)) {
            return;
        }
        SubscribeInfo info = (SubscribeInfo) v.getTag();
        if (SubscribeManageActivity.requestSubscribe(activity, info)) {
            activity.pendingRequests.put(info.getAlbumId(), info);
            info.setSubscribeCount(SubscribeInfo.STATE_PENDING);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
