/*
 * Background runnable that queries apinfo for a list of access points. It stores each returned
 * detail in the host's cache, keyed by apuid, and broadcasts an update whenever a key equals the
 * active id. lastQueryTime is set whenever a non-null list comes back, even an empty one, and the
 * host's querying flag is cleared once the run ends.
 */
package com.pelvevik.coolwifi.wifiinfo;

import android.util.Pair;

import java.util.List;

class ApInfoBatchLoader implements Runnable {
    final List mAccessPoints;
    final String mActiveSsid;
    final WifiStickerManager mHost;

    ApInfoBatchLoader(WifiStickerManager host, List accessPoints, String activeSsid) {
        mHost = host;
        mAccessPoints = accessPoints;
        mActiveSsid = activeSsid;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        // Lowers this thread to background priority so the network call does not compete with the
        // UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ApInfoTask command = new ApInfoTask(mAccessPoints);
        List<Pair<String, ApDetail>> results =
                (List<Pair<String, ApDetail>>) command.executePost();
        if (results != null) {
            if (!results.isEmpty()) {
                for (Pair<String, ApDetail> pair : results) {
                    mHost.updateCache(pair.first, null, null, null, pair.second);
                    if (pair.first != null && pair.first.equals(mActiveSsid)) {
                        // The broadcast fires once per matching pair, so a repeated key broadcasts
                        // more than once.
                        mHost.broadcastUpdate(mActiveSsid, null);
                    }
                }
            }
            mHost.lastQueryTime = System.currentTimeMillis();
        }
        mHost.querying = false;
    }
}
