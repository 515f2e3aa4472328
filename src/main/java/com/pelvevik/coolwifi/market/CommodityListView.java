/*
 * Adapter contract the list fragment uses to hand over items, the server time offset and the retry
 * listener.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

import java.util.List;

interface CommodityListView {

	void setCommodities(List<CommodityInfo> commodities);

	void setUpdateTime(long updateTime);

	void setRetryListener(View.OnClickListener listener);

}
