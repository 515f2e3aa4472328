package com.pelvevik.coolwifi.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Opens the captive portal's login page, through the home screen's "go to portal" broadcast.
 */
public final class PortalHelper {

    private static final PortalHelper INSTANCE = new PortalHelper();

    private PortalHelper() {
    }

    public static PortalHelper getInstance() {
        return INSTANCE;
    }

    public void openPortal(Context context) {
        LocalBroadcastManager.getInstance(context)
                .sendBroadcast(new Intent(IntentKeys.ACTION_GOTO_PORTAL_PAGE));
    }
}
