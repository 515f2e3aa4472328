/*
 * Hosts a two-tab pager: tab 0 is the invite list and tab 1 is a web page with the invite ranking.
 * When the host is MyInviteActivity it adds a progress-style refresh item to the action bar. The
 * adapter hands that item to the invite list, and toggles it itself for web page loading.
 * ActionItemClickListener uses pagerAdapter to reach and reload the visible tab.
 */
package com.pelvevik.coolwifi.account;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarItemSelectListener;
import com.pelvevik.android.widget.actionbar.RefreshActionItemView;
import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.MyInviteActivity;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.slidingtab.BaseSlidingTabFragment;
import com.pelvevik.coolwifi.ui.slidingtab.WebPageFragment;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.lang.ref.WeakReference;

/**
 * 我的邀请界面
 */
public class MyInviteFragment extends BaseSlidingTabFragment {

    public static final String TAG = "MyInviteFragment";

    /**
     * ActionItemClickListener switches on this same -1 value.
     */
    private static final int REFRESH_ITEM_ID = -1;

    /**
     * Package-private so ActionItemClickListener can look up the current page fragment.
     */
    InviteFragmentAdapter pagerAdapter;

    private ActionBarItem refreshItem;

    public static MyInviteFragment newInstance() {
        return new MyInviteFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);

        setupTabs();

        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            // The item's click listener must be a RefreshActionItemView for the progress
            // animations to show. Otherwise start and stop do nothing.
            refreshItem = new ActionBarItem(
                    getActivity(),
                    REFRESH_ITEM_ID,
                    R.string.refresh,
                    R.drawable.ic_actionbar_refresh
            );
            refreshItem.setStyle(ActionBar.ItemType.PROGRESS);
            actionBar.addItem(refreshItem);

            actionBar.setOnItemClickListener(new ActionItemClickListener(this));
        }

        return contentView;
    }

    /**
     * Any other host activity gives null, so no refresh item or click listener is installed.
     */
    private ActionBar getActionBar() {
        if (getActivity() instanceof MyInviteActivity) {
            return ((MyInviteActivity) getActivity()).getActionBarCompat();
        } else {
            return null;
        }
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout tabLayout) {

    }

    @Override
    protected void onPagerReady(ViewPager viewPager) {
        // A second call reuses the existing adapter and only notifies it. The first call creates
        // it with an offscreen limit of 1, which keeps both tabs alive.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setOffscreenPageLimit(1);
            pagerAdapter = new InviteFragmentAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        }

        // Only an all-digit flag selects a tab: "1" selects tab 1. The flag is then cleared so
        // later pager callbacks do not select it again.
        if (!TextUtils.isEmpty(selectTabFlag) && TextUtils.isDigitsOnly(selectTabFlag)) {
            selectTab(Integer.valueOf(selectTabFlag));
            selectTabFlag = "";
        }
    }

    /**
     * An inner, non-static class so page fragments and the progress methods can use the outer
     * refreshItem.
     */
    public class InviteFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Weak references let getFragmentAt return an existing page without keeping it alive. The
         * array size comes from getCount, which is 2.
         */
        private final WeakReference<Fragment>[] fragmentRefs;

        public InviteFragmentAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new WeakReference[getCount()];
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position >= 0 && position < getCount()) {
                return (position == 0) ? ResourceUtils.getString(R.string.i_invited_my_friend) : ResourceUtils.getString(R.string.invitation_list);
            } else {
                return "";
            }
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position >= 0 && position < getCount()) {
                // A cached page is reused while its reference still holds. Otherwise a new one is
                // built and cached.
                fragment = (fragmentRefs[position] != null) ? fragmentRefs[position].get() : null;
                if (fragment == null) {
                    if (position == 0) {
                        // 邀请好友
                        final InviteListFragment inviteListFragment = new InviteListFragment();
                        // The invite list only animates the action bar if refreshItem already
                        // exists at this point.
                        if (refreshItem != null) {
                            inviteListFragment.setRefreshItem(refreshItem);
                        }

                        fragment = inviteListFragment;
                    } else {
                        // 邀请排行
                        final WebPageFragment pageFragment = WebPageFragment.newInstance(
                                IdentityManager.getInstance().getUrl("http://" + CoolWifi.apiHost + ResourceUtils.getString(R.string.invite_rank_url)));
                        pageFragment.setLoadingListener(new AdapterProgressListener(this));
                        fragment = pageFragment;
                    }

                    fragmentRefs[position] = new WeakReference<Fragment>(fragment);
                }
            } else {
                // Out-of-range positions get a blank Fragment rather than an exception.
                fragment = new Fragment();
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        public Fragment getFragmentAt(int position) {
            // Also used for lookups outside paging, so it can build and cache a page that is not
            // showing yet.
            return getItem(position);
        }

        public void setRefreshing(boolean refreshing) {
            if (refreshing) {
                startRefreshing();
            } else {
                stopRefreshing();
            }
        }

        public void startRefreshing() {
            if (refreshItem != null) {
                final ActionBarItemSelectListener itemSelectListener = refreshItem.getClickListener();
                if (itemSelectListener instanceof RefreshActionItemView) {
                    ((RefreshActionItemView) itemSelectListener).showProgress();
                }
            }
        }

        public void stopRefreshing() {
            if (refreshItem != null) {
                final ActionBarItemSelectListener itemSelectListener = refreshItem.getClickListener();
                if (itemSelectListener instanceof RefreshActionItemView) {
                    ((RefreshActionItemView) itemSelectListener).showText();
                }
            }
        }
    }
}
