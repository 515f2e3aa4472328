/*
 * Loads CommodityListFragment's preset data as a first-page result. It resets the fragment's page
 * to 0, wraps loadPresetData in a CommodityListResult for the fragment's type, and posts it on the
 * default EventBus for subscribers to handle.
 */
package com.pelvevik.coolwifi.market;

import java.util.ArrayList;

import com.pelvevik.coolwifi.task.CommodityListTask;

class PostCachedListRunnable implements Runnable {

    private final CommodityListFragment owner;

    PostCachedListRunnable(CommodityListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.page = 0;
        CommodityListTask.CommodityListResult result = new CommodityListTask.CommodityListResult(
                owner.commodityType, true);
        result.commodities = owner.loadPresetData();
        // The subList is copied into a new list, so the result does not stay a view over the
        // preset list.
        if (result.commodities != null && result.commodities.size() > 20) {
            // 只用前20条
            result.commodities = new ArrayList<>(result.commodities.subList(0, 20));
        }
        de.greenrobot.event.EventBus.getDefault().post(result);
    }
}
