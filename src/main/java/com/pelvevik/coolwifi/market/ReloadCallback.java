/*
 * Pull-refresh listener that asks the fragment to request commodities again, with both flags
 * false.
 */
package com.pelvevik.coolwifi.market;

class ReloadCallback implements CommodityListFragment2.RefreshListener {

    private final MarketTabFragment2 fragment;

    ReloadCallback(MarketTabFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        fragment.requestCommodities(false, false);
    }

}
