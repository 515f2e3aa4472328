/*
 * Background runnable that queries apinfo for a single access point. It stores every returned
 * (apuid, detail) pair in the host's cache, then broadcasts one update for that point's uid and
 * key. Nothing is broadcast when the result is null. The host's querying flag is cleared once the
 * run ends.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.util.Pair;

import com.pelvevik.coolwifi.wifi.AccessPoint;

import java.util.ArrayList;
import java.util.List;

class SingleApInfoLoader implements Runnable {
    final AccessPoint mAccessPoint;
    final WifiStickerManager mHost;

    SingleApInfoLoader(WifiStickerManager host, AccessPoint accessPoint) {
        mHost = host;
        mAccessPoint = accessPoint;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Lowers this thread to background priority so the network call does not compete with the
        // UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        List<AccessPoint> accessPoints = new ArrayList<AccessPoint>(1);
        accessPoints.add(mAccessPoint);
        ApInfoTask command = new ApInfoTask(accessPoints);
        List<Pair<String, ApDetail>> results =
                (List<Pair<String, ApDetail>>) command.executePost();
        if (results != null) {
            for (Pair<String, ApDetail> pair : results) {
                mHost.updateCache(pair.first, null, null, null, pair.second);
            }
            // The broadcast also fires for an empty result list, unlike ApInfoBatchLoader, which
            // broadcasts only on a matching key.
            mHost.broadcastUpdate(mAccessPoint.getUid(), mAccessPoint.getKey());
        }
        mHost.querying = false;
    }
}
