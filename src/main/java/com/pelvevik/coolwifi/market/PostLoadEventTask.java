/*
 * Posts a CommodityListResult for the fragment's tab type to the default EventBus, filled with the
 * fragment's cached commodities and carrying forceRefresh. Subscribers receive cached data through
 * the same event type as a fetched list.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.task.CommodityListTask;

import java.util.List;

class PostLoadEventTask implements Runnable {

    private final MarketTabFragment2 fragment;
    private final boolean forceRefresh;

    PostLoadEventTask(MarketTabFragment2 fragment, boolean forceRefresh) {
        this.fragment = fragment;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        CommodityListTask.CommodityListResult result = new CommodityListTask.CommodityListResult(
                fragment.tabType, forceRefresh);

        List<CommodityInfo> commodities = fragment.loadCache();
        result.commodities = commodities;

        de.greenrobot.event.EventBus.getDefault().post(result);
    }

}
