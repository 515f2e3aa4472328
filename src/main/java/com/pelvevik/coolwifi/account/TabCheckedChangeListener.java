/*
 * Turns a checked radio button into a pager page: the button's child index in the group becomes
 * the page number.
 */
package com.pelvevik.coolwifi.account;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

/**
 * The checked tab's index in the group selects the page.
 */
class TabCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    final AccountDetailActivity activity;
    final ViewPager viewPager;

    TabCheckedChangeListener(AccountDetailActivity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // indexOfChild gives -1 when the view is not a direct child, e.g. when the group is
        // cleared and checkedId is -1, and the guard then leaves the page unchanged.
        int position = group.indexOfChild(group.findViewById(checkedId));
        if (position >= 0) {
            viewPager.setCurrentItem(position);
        }
    }
}
