package com.pelvevik.coolwifi.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.util.KeyboardUtils;

/**
 * Shows the notice while the device has no connection and hides it when one comes back.
 */
class ConnectivityChangeReceiver extends BroadcastReceiver {
    final DisconnectNoticeFragment fragment;

    ConnectivityChangeReceiver(DisconnectNoticeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.showDisconnectNotice(!KeyboardUtils.isNetworkConnected(context));
    }
}
