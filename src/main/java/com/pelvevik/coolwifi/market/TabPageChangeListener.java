/*
 * Page-change listener for the market tab pager that tells the CommodityListFragment at the
 * scrolled position whether it is fully on screen; page selection and scroll-state changes are
 * ignored.
 */
package com.pelvevik.coolwifi.market;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final MarketTabFragment fragment;

    TabPageChangeListener(MarketTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Ignore
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        Fragment item = fragment.pagerAdapter.getFragment(position);
        if (item instanceof CommodityListFragment) {
            CommodityListFragment fragment = (CommodityListFragment) item;
            // The page counts as visible only when positionOffsetPixels is 0, meaning the pager is
            // at rest on it; halfway between pages 1 and 2, page 1 gets false.
            fragment.setVisibleToUser(positionOffsetPixels == 0);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Ignore
    }

}
