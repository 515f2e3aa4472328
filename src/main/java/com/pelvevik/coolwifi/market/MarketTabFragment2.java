/*
 * Shows the commodities of one tab type as pager tabs, with one page for each group of commodities
 * that share a start time. requestCommodities either hands a cache task to BackgroundExecutor or
 * queues a CommodityListTask job. Each result arrives through the EventBus handler
 * onEventMainThread, which groups the commodities, compares them with the current groups, and
 * rebuilds the tabs and adapter only when they differ. A result marked refreshed triggers a
 * follow-up request with cache off, so a cache load is followed by a network load when the network
 * is up. groups, tabs and the adapter share the same list objects.
 */
package com.pelvevik.coolwifi.market;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.task.CommodityListTask;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.slidingtab.BaseSlidingTabFragment;
import com.pelvevik.coolwifi.ui.slidingtab.TabColorStylizer;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.greenrobot.event.EventBus;

public class MarketTabFragment2 extends BaseSlidingTabFragment {

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;

    private CommodityPurchaseHelper helper;

    /**
     * Set from CommodityListResult.getServerTimeOffset on each result with data, then handed to
     * every tab view and to the adapter's pages.
     */
    private long lastLoadTime;
    /**
     * Holds one entry per group, in the same order as groups. The adapter keeps this same list
     * object, so clearing it here also empties the adapter's tabs.
     */
    private List<TabEntry> tabs = new ArrayList<TabEntry>();
    /**
     * Sorted groups currently shown. Once the list exists, updateGroups refills it in place, so it
     * stays the object the adapter reads pages from. It is null until the first result with data,
     * and again after onDestroyView.
     */
    List<CommodityGroup> groups;
    TabPagerAdapter pagerAdapter;
    private int loadedPages = 0;
    private int pendingPages = 0;
    /**
     * Results whose type differs from this value are ignored; the value also picks the task's list
     * and the cache file name.
     */
    int tabType = 0;

    int getLoadedPages() {
        return loadedPages;
    }

    int getPendingPages() {
        return pendingPages;
    }

    CommodityPurchaseHelper getHelper() {
        return helper;
    }

    /**
     * Does nothing until onCreateView has created the helper.
     */
    void showLoading(int type) {
        if (helper != null) {
            helper.showLoading(type);
        }
    }

    void refreshHelper() {
        if (helper != null) {
            helper.dismissLoading();
        }
    }

    /**
     * Dismisses the loading indicator, sets the empty view from the flag, and asks each
     * still-reachable page fragment to reload its data.
     */
    private void refreshTabs(boolean isSlidingVisible) {
        refreshHelper();
        setEmptyVisible(isSlidingVisible);
        if (pagerAdapter != null) {
            pagerAdapter.refreshFragments();
        }
    }

    @Override
    protected void setupTabs() {
        initTabLayout();
        tabLayout = getTabLayout();
        viewPager = getPager();
        // Returns early, leaving the tabs unstyled, when the base class supplies no tab layout or
        // pager.
        if (tabLayout == null || viewPager == null) {
            return;
        }
        tabLayout.setBackgroundResource(R.drawable.limit_tab_bg);
        tabLayout.setTitleColors(ResourceUtils.getColor(R.color.text_color_secondary_light),
                ResourceUtils.getColor(R.color.abs_white));
        tabLayout.setCustomTabStylizer(new TabColorStylizer(
                ResourceUtils.getColor(R.color.market_header_divider)));
        tabLayout.setOutterDynamicAdding(true);
        tabLayout.setEnableBottomDivider(false);
        tabLayout.setMovingLayerResource(R.drawable.limit_tab_moving_bg);
        // Runs before setViewPager so the pager is configured before the tab strip binds to it.
        onPagerReady(viewPager);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout tabLayout) {
        // Do nothing.
    }

    @Override
    protected void onPagerReady(ViewPager pager) {
        // Once an adapter exists it is only told to refresh; the offscreen limit of one page is
        // set on the first call, when no adapter exists yet.
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            pager.setOffscreenPageLimit(1);
        }
        // A pending flag made only of digits, such as "2", selects that tab index once and is then
        // cleared so later calls do not select it again.
        if (!TextUtils.isEmpty(selectTabFlag) && TextUtils.isDigitsOnly(selectTabFlag)) {
            selectTab(Integer.valueOf(selectTabFlag));
            selectTabFlag = "";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setupTabs();
        helper = new CommodityPurchaseHelper(getActivity());
        helper.setLoadingCancelListener(new CancelFinishListener(this));
        // Registered here and unregistered in onDestroyView, so results are handled only while the
        // view exists.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (helper != null) {
            helper.resumeCallbacks();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (helper != null) {
            helper.suppressCallbacks();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load is user-visible and reads the cache; the refreshed result it produces
        // then leads to the network request.
        requestCommodities(true, true);
    }

    @Override
    protected void onEmptyViewCreated(EmptyView emptyView) {
        emptyView.setText(getString(R.string.market_commodity_empty));
        emptyView.setOnClickListener(new ReloadClickListener(this));
    }

    /**
     * Returns true only when a network job was queued. With cache set, it always goes to the
     * background task. Without cache and with no network, it just dismisses loading and shows the
     * empty view when no groups are loaded. For example, requestCommodities(false, false) while
     * offline with three groups loaded keeps the tabs and returns false.
     */
    boolean requestCommodities(boolean byUser, boolean cache) {
        boolean requested = false;

        if (byUser) {
            // Loading is shown only for user-started loads, so the follow-up request after a
            // non-empty refreshed result stays silent.
            showLoading(R.string.hint_loading);
        }
        if (cache) {
            BackgroundExecutor.runAsync(new PostLoadEventTask(this, cache));
        } else if (!isNetworkAvailable()) {
            refreshTabs(groups == null || groups.isEmpty());
        } else {
            CoolWifi.addJob(new CommodityListTask(tabType));
            requested = true;
        }

        return requested;
    }

    private boolean isNetworkAvailable() {
        return KeyboardUtils.isNetworkAvailable(getActivity());
    }

    public void onEventMainThread(CommodityListTask.CommodityListResult result) {
        // Results for another tab type are dropped.
        if (result == null || result.type != tabType) {
            return;
        }

        boolean hasData = result.commodities != null && !result.commodities.isEmpty();
        if (hasData) {
            List<CommodityGroup> newGroups = groupByDay(result.commodities);
            // Must run before the tab loop, which reads groups.
            boolean isUpdate = updateGroups(newGroups);
            lastLoadTime = CommodityListTask.CommodityListResult.getServerTimeOffset();
            // Hides the empty view because data arrived, even when the groups turn out unchanged.
            refreshTabs(false);

            // Tabs, tab views and the adapter are rebuilt only when updateGroups reports a change;
            // an identical result keeps the current pages.
            if (isUpdate) {
                tabs.clear();
                View[] indicator = new View[groups.size()];
                for (int i = 0, size = indicator.length; i < size; i++) {
                    CommodityGroup group = groups.get(i);
                    long timestamp = group.timestamp;
                    // Each entry is built with type 0 and an empty name, and that type is what
                    // getItem later passes to new page fragments.
                    CommodityTypeName typeName = new CommodityTypeName(0, "");
                    TabEntry tab = new TabEntry(typeName);
                    tabs.add(tab);

                    LimitedTabView tabView = new LimitedTabView(getContext());
                    tabView.setTitle(tab.name);
                    // The tab view receives the group's start timestamp, its longest sell duration
                    // and lastLoadTime.
                    tabView.start(timestamp, group.maxDuration, lastLoadTime);
                    indicator[i] = tabView;
                }

                // A new adapter replaces the old one instead of notifying it, and getItemPosition
                // then drops page fragments that no tab entry refers to.
                pagerAdapter = new TabPagerAdapter(getChildFragmentManager(),
                        tabs, groups, lastLoadTime, new ReloadCallback(this));
                if (viewPager != null) {
                    viewPager.setAdapter(pagerAdapter);
                }
                if (tabLayout != null) {
                    tabLayout.setCustomTabView(indicator);
                }

                // Thumbnails are preloaded only for results not marked refreshed.
                if (!result.refreshed) {
                    preloadThumbnails(result);
                }
            }
        } else if (!result.refreshed) {
            // An empty result not marked refreshed shows the empty view only when nothing was
            // loaded before, so earlier tabs stay visible.
            refreshTabs(groups == null || groups.isEmpty());
        }
        if (result.refreshed) {
            // The follow-up load shows the loading hint only when this result had no data.
            requestCommodities(!hasData, false);
        }
    }

    /**
     * Returns null for null or empty input; otherwise returns groups sorted by their offset value.
     */
    private List<CommodityGroup> groupByDay(List<CommodityInfo> commodities) {
        if (commodities == null || commodities.isEmpty()) {
            return null;
        }

        List<CommodityGroup> groups = new ArrayList<CommodityGroup>();
        android.support.v4.util.SparseArrayCompat<CommodityGroup> groupMap = new android.support.v4.util.SparseArrayCompat<CommodityGroup>();

        // Current time in seconds, shifted by CommodityListAdapter.timeOffset; every offset below
        // is measured from this point.
        final long baseTime = DateUtils.currentTimeSeconds() - CommodityListAdapter.timeOffset;
        for (CommodityInfo commodity : commodities) {
            long startTime = commodity.getStartTime();
            long endTime = startTime + commodity.getSellDuration();

            // Groups still on sale sort first, ended ones move to the next day
            int afterDays = (int) (startTime - baseTime);
            // Despite its name, afterDays counts seconds. A start still ahead keeps its positive
            // distance, and a started commodity still on sale gets 0. One already ended gets a day
            // added: started 100 seconds ago and ended gives -100 + 86400 = 86300, which sorts
            // after any group starting within the next 86300 seconds.
            if (afterDays < 0) {
                if (baseTime >= endTime) {
                    afterDays += CommodityGroup.DAY_IN_SECONDS;
                } else {
                    afterDays = 0;
                }
            }

            // Commodities with the same start second share one group, keyed by the start time cast
            // to int; the group keeps the offset computed for its first commodity.
            CommodityGroup group = groupMap.get((int) startTime);
            if (group == null) {
                group = new CommodityGroup(startTime, afterDays);
                groupMap.put((int) startTime, group);
            }
            group.addCommodity(commodity);
        }

        // valueAt walks keys in ascending order, so groups start out ordered by start time, and
        // the stable sort below keeps that order among equal offsets.
        for (int i = 0, size = groupMap.size(); i < size; i++) {
            groups.add(groupMap.valueAt(i));
        }

        if (groups.size() > 1) {
            Collections.sort(groups);
        }

        return groups;
    }

    /**
     * Returns true when the new groups differ from the current ones, checking containsAll in both
     * directions, so the same groups in another order count as unchanged. A null or empty new list
     * returns false and leaves the current groups alone.
     */
    private boolean updateGroups(List<CommodityGroup> newGroups) {
        boolean needUpdate = false;

        if (newGroups == null || newGroups.isEmpty()) {
            return false;
        }

        if (this.groups == null || this.groups.isEmpty()) {
            needUpdate = true;
        } else {
            needUpdate = !this.groups.containsAll(newGroups);
            if (!needUpdate) {
                needUpdate = !newGroups.containsAll(this.groups);
            }
        }

        if (needUpdate) {
            // Refilling the existing list keeps it the same object that a live adapter holds.
            if (this.groups != null) {
                this.groups.clear();
                this.groups.addAll(newGroups);
            } else {
                this.groups = newGroups;
            }
        }

        return needUpdate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any throwable from unregister is ignored so the rest of the teardown still runs.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignore) {
        }
        // The next view rebuilds its adapter and tabs from the reload started in onActivityCreated.
        pagerAdapter = null;
        groups = null;
    }

    private void preloadThumbnails(CommodityListTask.CommodityListResult result) {
        if (result.commodities == null || result.commodities.isEmpty()) {
            return;
        }

        // Copies at most the first 20 items, so the background runnable works on its own list; for
        // example, 35 commodities give 20 and 12 give all 12.
        List<CommodityInfo> items = result.commodities.size() > 20
                ? new ArrayList<CommodityInfo>(result.commodities.subList(0, 20))
                : new ArrayList<CommodityInfo>(result.commodities);
        BackgroundExecutor.execute(new ApplyListRunnable(this, items));
    }

    private File getCacheFile() {
        // One cache file per tab type: tab type 3, for example, uses tab3.json under
        // market/market_tab. saveCache and loadCache share it.
        return FileUtils.getFile("market/market_tab", "tab" + tabType + ".json");
    }

    final void saveCache(List<CommodityInfo> commodities) {
        FileUtils.writeList(commodities, getCacheFile());
    }

    final List<CommodityInfo> loadCache() {
        return FileUtils.readList(
                getCacheFile(),
                new CommodityInfo.CommodityInfoParser(),
                null);
    }

    /**
     * Holds the commodities that share one start time. Sorting uses only dayOffset, while equals
     * and hashCode use timestamp, maxDuration and the commodity list.
     */
    private class CommodityGroup implements Comparable {
        private static final int DAY_IN_SECONDS = 24 * 3600;

        final long timestamp;
        private final int dayOffset;
        /**
         * Longest sell duration among the added commodities; 0 until the first one is added.
         */
        long maxDuration = 0;
        List<CommodityInfo> commodities = new ArrayList<CommodityInfo>();

        CommodityGroup(long timestamp, int dayOffset) {
            this.timestamp = timestamp;
            this.dayOffset = dayOffset;
        }

        void addCommodity(CommodityInfo commodity) {
            commodities.add(commodity);
            if (commodity.getSellDuration() > maxDuration) {
                maxDuration = commodity.getSellDuration();
            }
        }

        public int compareByOffset(CommodityGroup o) {
            return dayOffset - o.dayOffset;
        }

        @Override
        public int compareTo(Object another) {
            return compareByOffset((CommodityGroup) another);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CommodityGroup that = (CommodityGroup) o;

            if (timestamp != that.timestamp) return false;
            if (maxDuration != that.maxDuration) return false;
            // Lists are compared element by element, so the same commodities in another order make
            // two groups unequal.
            if (commodities == null && that.commodities == null) {
                return true;
            }
            if (commodities == null || that.commodities == null) {
                return false;
            }
            if (commodities.size() != that.commodities.size()) {
                return false;
            }

            for (int i = 0, size = commodities.size(); i < size; i++) {
                if (!commodities.get(i).equals(that.commodities.get(i))) {
                    return false;
                }
            }

            return true;
        }

        @Override
        public int hashCode() {
            int result = (int) (timestamp ^ (timestamp >>> 32));
            result = 31 * result + (int) (maxDuration ^ (maxDuration >>> 32));
            result = 31 * result + (commodities != null ? commodities.hashCode() : 0);
            return result;
        }
    }

    /**
     * Ties a tab to its page fragment through a weak reference, so the adapter can reuse the
     * fragment while it is reachable without keeping it alive.
     */
    static class TabEntry extends CommodityTypeName {

        WeakReference<CommodityListFragment2> fragmentRef = null;

        TabEntry(CommodityTypeName typeName) {
            super(typeName.type, typeName.name);
        }
    }

    /**
     * Each tab's fragment is reused through its TabEntry while it is still reachable. Removals of
     * fragments no longer tied to a tab are batched into one transaction, which is committed in
     * finishUpdate(ViewGroup).
     */
    private static class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
        //保存了FragmentManager
        FragmentManager fragmentManager;
        /**
         * Removals batched during one pager update; null between updates.
         */
        private FragmentTransaction currentTransaction = null;
        private final List<TabEntry> tabs;
        private final List<CommodityGroup> groups;
        private long loadTime;
        private CommodityListFragment2.RefreshListener listener;

        public TabPagerAdapter(FragmentManager fm, List<TabEntry> tabs,
                List<CommodityGroup> groups, long loadTime, CommodityListFragment2.RefreshListener listener) {
            super(fm);
            this.tabs = tabs;
            this.fragmentManager = fm;
            this.groups = groups;
            this.loadTime = loadTime;
            this.listener = listener;
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment;
            // Out-of-range positions get a blank Fragment rather than throwing.
            if (i >= 0 && i < getCount()) {
                CommodityListFragment2 realFragment = null;
                TabEntry entry = tabs.get(i);
                if (entry.fragmentRef != null) {
                    realFragment = entry.fragmentRef.get();
                }
                // A fragment is created and remembered only when the entry has none or its
                // reference has been cleared.
                if (realFragment == null) {
                    // The cast holds because each group creates its list as an ArrayList.
                    ArrayList<CommodityInfo> commodities
                            = (ArrayList<CommodityInfo>) groups.get(i).commodities;
                    realFragment = CommodityListFragment2.newInstance(entry.type, commodities, loadTime);
                    realFragment.setListener(listener);
                    entry.fragmentRef = new WeakReference<CommodityListFragment2>(realFragment);
                }
                fragment = realFragment;
            } else {
                fragment = new Fragment();
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only remove invalidated fragments (position none)
            if (getItemPosition(object) == -2) {
                // -2 is PagerAdapter.POSITION_NONE. Such fragments are removed instead of detached
                // as the base FragmentPagerAdapter would do, and all removals in one update share
                // one transaction.
                if (currentTransaction == null) {
                    currentTransaction = fragmentManager.beginTransaction();
                }
                currentTransaction.remove((Fragment) object);
            } else {
                super.destroyItem(container, position, object);
                return;
            }
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            // The base class commits its own transaction first. The removals are then committed,
            // allowing state loss, and executed at once so the next update starts with no pending
            // transaction.
            super.finishUpdate(container);
            if (currentTransaction != null) {
                currentTransaction.commitAllowingStateLoss();
                currentTransaction = null;
                fragmentManager.executePendingTransactions();
            }
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return (position >= 0 && position < getCount())
                    ? tabs.get(position).name
                    : "";
        }

        /**
         * Notifies each page fragment still reachable through its tab entry; the instanceof test
         * also skips cleared references.
         */
        public void refreshFragments() {
            if (tabs == null || tabs.isEmpty()) {
                return;
            }
            for (TabEntry entry : tabs) {
                if (entry.fragmentRef != null && entry.fragmentRef.get() instanceof CommodityListFragment2) {
                    entry.fragmentRef.get().onDataUpdated();
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // An object that is not a page fragment counts as stale, and so does any object when
            // there are no tabs.
            boolean needRecreate = !(object instanceof CommodityListFragment2)
                    || (tabs == null || tabs.isEmpty());
            if (!needRecreate) {
                CommodityListFragment2 realFragment = (CommodityListFragment2) object;
                needRecreate = true;
                for (TabEntry entry : tabs) {
                    if (entry.fragmentRef != null && realFragment.equals(entry.fragmentRef.get())) {
                        needRecreate = false;
                        break;
                    }
                }
            }
            // A fragment no tab entry refers to maps to POSITION_NONE, which makes the pager
            // destroy it through destroyItem; otherwise the base answer is kept.
            return needRecreate ? -2 : super.getItemPosition(object);
        }
    }
}
