package com.pelvevik.coolwifi.account;

import android.support.v4.view.ViewPager;

/**
 * Keeps each page's loading state; the refresh item follows the page that is showing.
 */
class PageLoadingListener implements AccountDetailActivity.TabSelectionListener {
    final AccountDetailActivity activity;
    final ViewPager viewPager;

    PageLoadingListener(AccountDetailActivity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onTabChecked(int position, boolean isChecked) {
        activity.checkedStates.set(position, isChecked);
        if (position == viewPager.getCurrentItem()) {
            activity.setRefreshing(isChecked);
        }
    }
}
