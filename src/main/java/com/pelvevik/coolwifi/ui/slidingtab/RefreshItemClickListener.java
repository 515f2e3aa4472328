/*
 * Handles action bar item clicks by reloading the page the pager currently shows; TabPagerAdapter
 * registers it when it adds its refresh item.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.support.v4.view.ViewPager;

import com.pelvevik.android.widget.menu.MenuItem2;

class RefreshItemClickListener implements MenuItem2.OnMenuItemClickListener {
    final TabPagerAdapter adapter;
    final ViewPager pager;

    RefreshItemClickListener(TabPagerAdapter adapter, ViewPager pager) {
        this.adapter = adapter;
        this.pager = pager;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        switch (item.getId()) {
            // refresh item
            case -1:
                // -1 is the ID TabPagerAdapter gives its refresh item; clicks on other IDs are
                // ignored.
                adapter.refreshTab(pager.getCurrentItem());
                break;
            default:
                break;
        }
    }
}
