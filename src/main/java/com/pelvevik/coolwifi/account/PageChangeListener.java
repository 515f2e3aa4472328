/*
 * When the pager settles on a page, checks the radio button at that index and sets the refresh
 * indicator from that page's stored loading state.
 */
package com.pelvevik.coolwifi.account;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * Checks the tab of the selected page and shows that page's loading state.
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final AccountDetailActivity activity;
    final RadioGroup radioGroup;

    PageChangeListener(AccountDetailActivity activity, RadioGroup radioGroup) {
        this.activity = activity;
        this.radioGroup = radioGroup;
    }

    @Override
    public void onPageSelected(int position) {
        // A page beyond the last tab checks no button, but its loading state is still applied.
        if (position < radioGroup.getChildCount()) {
            radioGroup.check(radioGroup.getChildAt(position).getId());
        }
        activity.setRefreshing(activity.checkedStates.get(position));
    }
}
