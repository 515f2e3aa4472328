package com.pelvevik.coolwifi.securitycheck;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvevik.coolwifi.PortalLoginActivity;
import com.pelvevik.coolwifi.util.IntentKeys;

/**
 * Opens the portal page of the checked network when the check view asks for it.
 */
class CheckStatusReceiver extends BroadcastReceiver {

    final SecurityCheckFragment fragment;

    CheckStatusReceiver(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (IntentKeys.ACTION_GOTO_PORTAL_PAGE.equals(intent.getAction())
                && fragment.getActivity() != null) {
            PortalLoginActivity.start(fragment.getActivity(), fragment.ssid);
        }
    }
}
