/*
 * Shows a Wi-Fi toast and then finishes the security-check fragment's activity; the fragment posts
 * it to the UI thread on Wi-Fi disconnect.
 */
package com.pelvevik.coolwifi.securitycheck;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

class FinishActivityRunnable implements Runnable {

    final SecurityCheckFragment fragment;

    FinishActivityRunnable(SecurityCheckFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ResourceUtils.showToast(fragment.getActivity(), R.string.notification_wifi_enabled);
        fragment.getActivity().finish();
    }
}
