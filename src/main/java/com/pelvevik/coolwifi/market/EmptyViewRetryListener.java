/*
 * A tap on CommodityListFragment2's empty view retries the load through refresh(true).
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class EmptyViewRetryListener implements View.OnClickListener {

    private final CommodityListFragment2 owner;

    EmptyViewRetryListener(CommodityListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.refresh(true);
    }
}
