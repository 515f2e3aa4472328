/*
 * Posts a CommodityTypeResult filled with the fragment's preset tabs to the default EventBus.
 * Subscribers receive preset tabs through the same event type as a fetched tab list.
 */
package com.pelvevik.coolwifi.market;

import com.pelvevik.coolwifi.task.CommodityTypeTask;

import java.util.List;

class PostTabEventTask implements Runnable {

    private final MarketTabFragment fragment;

    PostTabEventTask(MarketTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        CommodityTypeTask.CommodityTypeResult result = new CommodityTypeTask.CommodityTypeResult(
                true, false);

        List<CommodityTypeName> types = fragment.loadPresetTabs();
        result.types = types;

        de.greenrobot.event.EventBus.getDefault().post(result);
    }

}
