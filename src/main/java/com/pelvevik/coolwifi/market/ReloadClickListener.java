/*
 * Click handler that asks the fragment to request commodities again, passing true as the first
 * flag, unlike the pull-refresh callback.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    private final MarketTabFragment2 fragment;

    ReloadClickListener(MarketTabFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.requestCommodities(true, false);
    }

}
