/*
 * Builds a tabbed set of web pages from the titles and URLs a subclass supplies, using
 * TabPagerAdapter on the child fragment manager. Every view creation runs setupTabs: the first run
 * creates and installs the adapter, and later runs only notify it of changes. A tab index passed
 * in the arguments is selected once. The public methods forward to the adapter and do nothing
 * until the adapter exists.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.R;

public abstract class TabbedWebFragment extends BaseSlidingTabFragment {
    private TabPagerAdapter adapter;
    private ViewPager readyPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceStat) {
        View view = super.onCreateView(inflater, container, savedInstanceStat);
        setupTabs();
        return view;
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout layout) {
    }

    protected abstract String[] getTabTitles();

    protected abstract String[] getTabUrls();

    @Override
    protected void onPagerReady(ViewPager pager) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        } else {
            // Keeps one page on each side of the current page alive, so neighbouring pages keep
            // their loaded content.
            pager.setOffscreenPageLimit(1);
            final String[] titles = getTabTitles();
            final String[] urls = getTabUrls();
            adapter = new TabPagerAdapter(getChildFragmentManager(), titles, urls);
            pager.setAdapter(adapter);
        }
        // 设置的tab位置
        if (!TextUtils.isEmpty(selectTabFlag) && TextUtils.isDigitsOnly(selectTabFlag)) {
            // A flag such as "2" selects tab 2 and is then cleared, so recreating the view does
            // not select it again; text that is not all digits is ignored.
            selectTab(Integer.valueOf(selectTabFlag));
            selectTabFlag = "";
        }

        readyPager = pager;
    }

    @Override
    protected int getTabBackgroundRes() {
        return R.drawable.tran_click_bg_circle;
    }

    public final void bindActionBar(ActionBar actionBar) {
        if (actionBar != null && adapter != null) {
            adapter.attachActionBar(getActivity(), actionBar, getPager());
        }
    }

    public final void reloadTab(int position) {
        if (adapter != null) {
            adapter.refreshTab(position);
        }
    }

    public final int getCurrentTab() {
        // Returns 0, not -1, before onPagerReady has run.
        return readyPager != null ? readyPager.getCurrentItem() : 0;
    }

    public final void sendScriptToTab(int position, String script) {
        if (adapter != null) {
            adapter.sendScript(position, script);
        }
    }
}
