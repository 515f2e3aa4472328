/*
 * Click handler that asks the fragment to reload its data with the first flag true, unlike the
 * reload button's call.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class TabRetryClickListener implements View.OnClickListener {

    private final MarketTabFragment fragment;

    TabRetryClickListener(MarketTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadData(true, false);
    }

}
