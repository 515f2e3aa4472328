/*
 * Refresh menu callback: looks up the adapter's fragment for the pager's current page and reloads
 * it.
 */
package com.pelvevik.coolwifi.account;

import android.support.v4.view.ViewPager;

import com.pelvevik.android.widget.menu.MenuItem2;

/**
 * The refresh item reloads the page that is showing.
 */
class RefreshItemClickListener implements MenuItem2.OnMenuItemClickListener {
    final AccountDetailActivity activity;
    final AccountDetailActivity.AccountPagerAdapter adapter;
    final ViewPager viewPager;

    RefreshItemClickListener(AccountDetailActivity activity,
            AccountDetailActivity.AccountPagerAdapter adapter, ViewPager viewPager) {
        this.activity = activity;
        this.adapter = adapter;
        this.viewPager = viewPager;
    }

    @Override
    public void onMenuItemClick(MenuItem2 item) {
        // The item id is not checked, so every item routed to this listener reloads; the fragment
        // is used without a null check.
        adapter.getFragmentAt(viewPager.getCurrentItem()).reload();
    }
}
