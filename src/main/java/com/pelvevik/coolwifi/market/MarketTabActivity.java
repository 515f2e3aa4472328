package com.pelvevik.coolwifi.market;

import android.support.v4.app.Fragment;

import com.pelvevik.coolwifi.explore.ExploreActivityWithCreditAction;

public class MarketTabActivity extends ExploreActivityWithCreditAction {

    @Override
    protected Fragment createFragment() {
        return createTabFragment();
    }

    /**
     * The tab flag is null when the intent lacks the extra.
     */
    protected MarketTabFragment createTabFragment() {
        return MarketTabFragment.newInstance(getIntent().getStringExtra("key_tab_flag_to_select"));
    }

}
