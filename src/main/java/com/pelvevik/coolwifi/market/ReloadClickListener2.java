/*
 * A tap reloads CommodityListFragment's commodities by calling loadCommodities with the flags
 * true, true and false.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {

    private final CommodityListFragment owner;

    ReloadClickListener2(CommodityListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.loadCommodities(true, true,false);
    }
}
