/*
 * Hosts two CreditWallFragment pages, game and app, in a ViewPager whose tabs come from the
 * superclass. The pager adapter is created the first time onPagerReady runs, and later calls only
 * notify it. A tab flag made only of digits selects that tab once and is then cleared, so later
 * pager setups do not select it again.
 */
package com.pelvevik.coolwifi.creditwall;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.fragment.DisconnectNoticeFragment;

import java.lang.ref.WeakReference;

public class CreditWallTabFragment extends DisconnectNoticeFragment {

    public static final int TAB_GAME = 0;
    public static final int TAB_APP = 1;

    private static final String TAG = "CreditWallTabFragment";
    private static final boolean ENABLE_DEBUG = false;

    private TabPagerAdapter pagerAdapter;

    public static CreditWallTabFragment newInstance(String selectTabFlag) {
        Bundle args = new Bundle();
        args.putString("key_tab_flag_to_select", selectTabFlag);
        CreditWallTabFragment fragment = new CreditWallTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle onSavedState) {
        View view = super.onCreateView(inflater, parent, onSavedState);
        // Runs after the superclass has built the view.
        setupTabs();
        return view;
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout tabLayout) {
    }

    @Override
    protected void onPagerReady(ViewPager pager) {
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            // With only two pages, a limit of 1 keeps both pages alive.
            pager.setOffscreenPageLimit(1);
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            pager.setAdapter(pagerAdapter);
        }
        // For example, "1" selects the app tab, while "" or "abc" is ignored.
        if (!TextUtils.isEmpty(selectTabFlag)
                && TextUtils.isDigitsOnly(selectTabFlag)) {
            selectTab(Integer.valueOf(selectTabFlag));
            selectTabFlag = "";
        }
    }

    private static class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Pages are held weakly, so a collected page is rebuilt on the next getItem(position).
         */
        private final WeakReference<Fragment>[] fragmentRefs;

        @SuppressWarnings("unchecked")
        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            // Sized by getCount(), which returns 2.
            fragmentRefs = new WeakReference[getCount()];
        }

        @Override
        public Fragment getItem(int position) {
            // An out-of-range position gets a blank Fragment instead of an exception.
            if (position < 0 || position >= getCount()) {
                return new Fragment();
            }
            Fragment fragment = null;
            if (fragmentRefs[position] != null) {
                fragment = fragmentRefs[position].get();
            }
            if (fragment == null) {
                switch (position) {
                    case TAB_GAME:
                    case TAB_APP:
                        fragment = CreditWallFragment.newInstance(position);
                        break;
                }
                // The reference is stored so that a later call for the same position reuses the
                // page while it is still reachable.
                fragmentRefs[position] = new WeakReference<>(fragment);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Out-of-range positions get an empty title.
            return position >= 0 && position < getCount() ? CreditWallFragment.getTitle(position) : "";
        }
    }
}
