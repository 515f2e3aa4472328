/*
 * On each pull-down, decides whether to scan now. An immediate scan starts when the list has no
 * groups, on the first pull, or when more than 3000 ms have passed since the previous pull. The
 * decision is passed to the container's listener as forceScan.
 */
package com.pelvevik.coolwifi.home;

import android.os.SystemClock;
import android.widget.ExpandableListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.wifi.WifiController;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    final WifiContentContainer container;

    private long lastRefreshTime;

    private static final long refreshIntervalMs = 3000L; // 3000 ms

    PullRefreshListener(WifiContentContainer wifiContentContainer) {
        container = wifiContentContainer;
        lastRefreshTime = -1L;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        boolean forceScan;
        // elapsedRealtime is monotonic, so changes to the wall clock do not affect the interval.
        long now = SystemClock.elapsedRealtime();
        boolean needScan = container.adapter.getGroupCount() == 0 || lastRefreshTime == -1L ||
                now - lastRefreshTime > refreshIntervalMs;
        if (needScan) {
            WifiController.getInstance().scanImmediately();
            forceScan = true;
        } else {
            forceScan = false;
        }
        // The timestamp moves on every pull, not only on pulls that scan. On a non-empty list,
        // pulls at 0, 2000 and 4000 ms scan only at 0, because each gap is 2000 ms, which is not
        // more than 3000.
        lastRefreshTime = now;
        if (container.listener != null) {
            container.listener.onRefresh(forceScan);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {

    }

}
