package com.pelvevik.android.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The active network as the system reports it.
 */
public class NetworkStatus {

    private final NetworkInfo info;

    public NetworkStatus(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        info = cm != null ? cm.getActiveNetworkInfo() : null;
    }

    /** The extra information of the active network (the APN on mobile), or null. */
    public String getExtraInfo() {
        return info != null ? info.getExtraInfo() : null;
    }
}
