/*
 * Click handler that turns on the recommendation view's loading state, hides its load-failed state
 * and then asks the fragment to load data again with both flags false.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class TabReloadClickListener implements View.OnClickListener {

    private final MarketTabFragment fragment;

    TabReloadClickListener(MarketTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.recommendView.setLoadingVisible(true);
        fragment.recommendView.hideLoadFailed();
        fragment.loadData(false, false);
    }

}
