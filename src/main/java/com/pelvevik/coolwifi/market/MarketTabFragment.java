/*
 * Runs the market page: a header holding a recommendation view above a sliding tab pager, where
 * each page is a CommodityListFragment for one commodity type. onActivityCreated loads the cached
 * tab list in the background first. A cached CommodityTypeResult builds the tabs and then starts a
 * network CommodityTypeTask, and the fresh result refreshes the header, rebuilds the tabs and
 * writes the cache. Credit and point values from trade, user-info and type results are written to
 * UserCredits through saveSelection. The header's translation follows the scroll of the current
 * page's list and is restored when pages change.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.slidingtab.SlidingTabLayout;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.ExtendedUserAccount;
import com.pelvevik.coolwifi.account.UserCredits;
import com.pelvevik.coolwifi.task.CommodityTypeTask;
import com.pelvevik.coolwifi.task.CommodityTypeTask.CommodityTypeResult;
import com.pelvevik.coolwifi.task.CreditTradeTask.CreditTradeResult;
import com.pelvevik.coolwifi.task.TradeConfirmTask.TradeConfirmResult;
import com.pelvevik.coolwifi.task.UserInfoJob;
import com.pelvevik.coolwifi.task.UserInfoJob.UserInfoResult;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.slidingtab.ScrollCallback;
import com.pelvevik.coolwifi.ui.slidingtab.ScrollSlidingTabFragment;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MarketTabFragment extends ScrollSlidingTabFragment implements ViewPager.OnPageChangeListener,
        AdapterView.OnItemClickListener, ScrollCallback {

    private static final boolean DEBUG = false;
    private static final String TAG = "MarketTabFragment";

    /**
     * The per-tab cache directory, deleted each time a fresh tab list is saved.
     */
    public static final String TAB_CACHE_DIR = "market/market_tab";

    /**
     * A header offset change smaller than this many pixels during a page switch is ignored, and
     * the previous offset is kept.
     */
    private static final int SCROLL_THRESHOLD = 50;

    /**
     * The same list instance is handed to TabPagerAdapter, so clearing or filling it here changes
     * what the adapter shows.
     */
    private List<TabItem> tabs = new ArrayList<TabItem>();
    TabPagerAdapter pagerAdapter;

    /**
     * Created in onCreateView and set to null in onDestroyView, which is why most uses check for
     * null.
     */
    private CommodityPurchaseHelper lifecycleHelper;
    /**
     * Holds the last credit value written by saveSelection; savedPosition holds the point value.
     */
    private int selectedTab = 0;
    private int savedPosition = 0;

    MarketRecommendView recommendView;

    /**
     * Set when a page is selected, and cleared by the next onScrolled from the current page.
     */
    private boolean pendingScrollSync = false;
    /**
     * The last header translation applied. It is used for page-switch sync and by getScrollOffset.
     */
    private float lastTranslationY = 0.0f;
    private int headerHeight = 0;

    /**
     * The flag is a tab type as digits. onPagerReady selects the tab whose type matches it.
     */
    public static MarketTabFragment newInstance(String selectTabFlag) {
        Bundle args = new Bundle();
        args.putString("key_tab_flag_to_select", selectTabFlag);
        MarketTabFragment fragment = new MarketTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the credit stored in UserCredits, not the field above. getSavedPosition likewise reads
     * the stored point.
     */
    int getSelectedTab() {
        return UserCredits.getCredit();
    }

    int getSavedPosition() {
        return UserCredits.getPoint();
    }

    CommodityPurchaseHelper getLifecycleHelper() {
        return lifecycleHelper;
    }

    /**
     * Negative values are skipped, so saveSelection(120, -1) stores a credit of 120 and leaves the
     * point as it was. The method is synchronized because it writes both the fields and
     * UserCredits.
     */
    synchronized void saveSelection(int credit, int point) {
        if (credit >= 0) {
            selectedTab = credit;
            UserCredits.setCredit(selectedTab);
        }
        if (point >= 0) {
            savedPosition = point;
            UserCredits.setPoint(savedPosition);
        }
    }

    void setHelperPage(int page) {
        if (lifecycleHelper != null) {
            lifecycleHelper.showLoading(page);
        }
    }

    void refreshHelper() {
        if (lifecycleHelper != null) {
            lifecycleHelper.dismissLoading();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // A new helper is created for each view creation. Its loading-cancel listener is given
        // this fragment.
        lifecycleHelper = new CommodityPurchaseHelper(getActivity());
        lifecycleHelper.setLoadingCancelListener(new TabCancelFinishListener(this));

        selectedTab = UserCredits.getCredit();
        savedPosition = UserCredits.getPoint();

        View layout = inflateHeaderContent(R.layout.market_header_content);
        recommendView = (MarketRecommendView) layout.findViewById(R.id.market_recommend_view);
        recommendView.setLoadingVisible(true);
        recommendView.setOnFailClickListener(new TabReloadClickListener(this));

        // When offline, the header shows the failure at once instead of a spinner. Loading is
        // still started in onActivityCreated.
        if (!KeyboardUtils.isNetworkAvailable()) {
            recommendView.setLoadingVisible(false);
            recommendView.showLoadFailed();
        }
        // Registered with the view and unregistered in onDestroyView, so events are handled only
        // while the view exists.
        de.greenrobot.event.EventBus.getDefault().register(this);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts from the cache. The network request follows once the cached result
        // arrives.
        loadData(true, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycleHelper.resumeCallbacks();
    }

    @Override
    public void onPause() {
        super.onPause();
        lifecycleHelper.suppressCallbacks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
        // The helper is set to null after release, so later results and trade events skip it.
        lifecycleHelper.release();
        lifecycleHelper = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Fragment currentFragment = null;
        ViewPager currentPager = getPager();
        // instantiateItem on a FragmentPagerAdapter returns the page already added at that
        // position or creates it. The range check keeps the position valid.
        if (pagerAdapter != null && currentPager != null
                && getCurrentPosition() >= 0 && getCurrentPosition() < pagerAdapter.getCount()) {
            currentFragment = (Fragment) pagerAdapter.instantiateItem(currentPager, getCurrentPosition());
        }
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * An account event refreshes the user info when online. The answer comes back as a
     * UserInfoResult.
     */
    public void onEventMainThread(Account account) {
        if (KeyboardUtils.isNetworkAvailable()) {
            CoolWifi.addJob(new UserInfoJob());
        }
    }

    public void onEventMainThread(UserInfoResult result) {
        if (result.success && result.profile != null) {
            ExtendedUserAccount userAccount = result.profile;

            // The first and second counts of the profile become the stored credit and point.
            saveSelection(userAccount.getFirstCount(),
                    userAccount.getSecondCount());
        }
    }

    public void onEventMainThread(CommodityTypeResult result) {
        // header
        if (!result.cached) {

            // Only fresh results touch the header. A fresh result with no recommend info counts as
            // a failed header load.
            recommendView.setLoadingVisible(false);
            RecommendInfo recommendInfo = result.recommend;
            if (recommendInfo != null && recommendView != null) {
                recommendView.hideLoadFailed();
                recommendView.setContentViewVisible(true);
                recommendView.setHeaderIcon(recommendInfo.getIcon());
                recommendView.setHeaderTitle(recommendInfo.getTitle());
                recommendView.setDividerVisible(true);
                Intent command = recommendInfo.getCommand();
                recommendView.setHeaderMoreIntent(command);
                List<RecommendCommodity> itemList = recommendInfo.getItems();
                if (itemList != null) {
                    // A new adapter is made for each fresh result. Item clicks go to onItemClick
                    // below.
                    RecommendCommodityAdapter recommendCommodityAdapter = new RecommendCommodityAdapter(getActivity());
                    recommendView.setHorizontalListAdapter(recommendCommodityAdapter);
                    recommendCommodityAdapter.setItems(itemList);
                    recommendCommodityAdapter.notifyDataSetChanged();
                    recommendView.setHorizontalListOnItemClickListener(MarketTabFragment.this);

                } else {
                    // 隐藏 list
                    recommendView.setHorizontalListVisible(false);
                }
            } else {
                // request fail
                if (recommendView != null) {
                    recommendView.showLoadFailed();
                }
            }
        }
        // tabs
        boolean nullOrEmpty = (result.types != null) && !result.types.isEmpty() ? false
                : true;
        // nullOrEmpty is true when types is null or empty. In that case the existing tabs are
        // kept.
        if (!nullOrEmpty) {
            if (!result.cached && pagerAdapter != null) {
                // Only fresh results remove the existing pages, so fragments built from cached
                // tabs are replaced once the network list arrives.
                pagerAdapter.clearFragments();
            }
            tabs.clear();
            // The tabs are rebuilt in result order, and each TabItem starts without a fragment.
            for (CommodityTypeName name : result.types) {
                tabs.add(new TabItem(name));
            }
            setupTabs();
            ViewPager pager = getPager();
            if (pager != null) {
                // Removing the listener before adding it stops repeated results from registering
                // this fragment more than once.
                pager.removeOnPageChangeListener(this);
                pager.addOnPageChangeListener(this);
            }

            if (!result.cached) {
                // Fresh lists are saved to disk in the background. Cached lists are not written
                // back.
                cacheTabs(result);
            }

            // Dismisses the loading hint and hides the empty view.
            resetTabs(false);
        } else {
            if (!result.cached) {
                // After a fresh empty result, the empty view is shown only if the adapter also has
                // no pages.
                updateRefreshState();
            }
        }

        // cached result: request fresh data
        if (result.cached) {
            // Every cached result starts a network load. top is true when the cache held no tabs.
            loadData(false, nullOrEmpty);
        }

        // credits
        if (result.fetched) {
            // Fetched results carry new credit and point values. Otherwise the stored values are
            // written back unchanged.
            saveSelection(result.credit, result.point);
        } else {
            saveSelection(UserCredits.getCredit(), UserCredits.getPoint());
        }
    }

    /**
     * After dismissing loading, shows the empty view when there is no adapter or it has zero
     * pages, and hides it otherwise.
     */
    private void updateRefreshState() {
        if (pagerAdapter != null) {
            boolean noTabToShow = pagerAdapter.getCount() != 0 ? false : true;
            resetTabs(noTabToShow);
        } else {
            resetTabs(true);
        }
    }

    @Override
    protected void onTabLayoutReady(SlidingTabLayout tabLayout) {
        tabLayout.setOnPageChangeListener(new TabPageChangeListener(this));
    }

    @Override
    protected void onPagerReady(ViewPager pager) {
        // The adapter shares the tabs list. An offscreen limit of 1 keeps one page on each side of
        // the current one alive.
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), tabs);
        pagerAdapter.setScrollListener(this);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(1);
        // For example, flag "3" selects the tab with type 3 and then clears the flag, so it is
        // applied once. A flag that is not all digits is ignored.
        if (!TextUtils.isEmpty(selectTabFlag) && TextUtils.isDigitsOnly(selectTabFlag)) {
            int tabType = Integer.parseInt(selectTabFlag);
            for (int i = 0, length = tabs.size(); i < length; ++i) {
                if (tabs.get(i).type == tabType) {
                    selectTab(i);
                    selectTabFlag = "";
                }
            }
        }

    }

    /**
     * With reqTabs true the empty view is shown. Either way, the loading hint is dismissed first.
     */
    private void resetTabs(boolean reqTabs) {
        refreshHelper();
        setEmptyVisible(reqTabs);
    }

    /**
     * With fromCache set, a loading hint is shown and PostTabEventTask runs in the background.
     * Otherwise a network task is queued when online, and when offline both the tabs and the
     * header show failure.
     */
    void loadData(boolean fromCache, boolean top) {
        if (fromCache) {
            setHelperPage(R.string.hint_loading);
            BackgroundExecutor.execute(new PostTabEventTask(this));
        } else {
            if (KeyboardUtils.isNetworkAvailable()) {
                CoolWifi.addJob(new CommodityTypeTask(top));
            } else {
                updateRefreshState();

                if (recommendView != null) {
                    recommendView.setLoadingVisible(false);
                    recommendView.showLoadFailed();
                }

            }
        }
    }

    @Override
    protected void onEmptyViewCreated(EmptyView emptyView) {
        emptyView.setText(getString(R.string.market_commodity_empty));
        // Tapping the empty view runs the retry listener, which is given this fragment.
        emptyView.setOnClickListener(new TabRetryClickListener(this));
    }

    public void onEventMainThread(CreditTradeResult result) {
        // A successful trade deducts locally: credit 500 with price 120 becomes 380, and point 30
        // with commodity point 10 becomes 20.
        if (result.code == 0 && result.order != null && result.order.commodity != null) {
            saveSelection(getSelectedTab() - result.order.commodity.getPrice(),
                    getSavedPosition() - result.order.commodity.getPoint());
        }

        if (lifecycleHelper != null) {
            lifecycleHelper.onBuyResult(result);
        }
    }

    public void onEventMainThread(TradeConfirmResult result) {
        if (lifecycleHelper != null) {
            lifecycleHelper.onBuyResult(result);
        }
    }

    private void cacheTabs(CommodityTypeResult result) {
        if ((result.types != null) && !result.types.isEmpty()) {
            // The copy keeps the background write apart from later changes to result.types.
            List<CommodityTypeName> typeNames = new ArrayList<CommodityTypeName>(result.types);
            BackgroundExecutor.post(new ApplyTabListRunnable(this, typeNames));
        }
    }

    private File getMarketCacheFile() {
        return FileUtils.getCacheFile("market", "market.json");
    }

    /**
     * Writes the list to market/market.json and then deletes the per-tab cache directory under
     * TAB_CACHE_DIR.
     */
    void saveTabCache(List<CommodityTypeName> tabList) {

        FileUtils.writeList(tabList, getMarketCacheFile());

        //del tabs cache
        String root = FileUtils.getCacheRoot(CoolWifi.getAppContext());
        String dir = root + "/"
                + TAB_CACHE_DIR;

        File file = new File(dir);
        if (file.exists()) {
            FileUtils.delete(file);
        }
    }

    /**
     * Reads the same cache file. The third argument names the preset file "preset/market.json".
     */
    final List<CommodityTypeName> loadPresetTabs() {
        File cacheFile = getMarketCacheFile();
        return FileUtils.readList(cacheFile, new CommodityTypeName.JsonParser(), "preset/market.json");
    }

    // pointed to the headerView;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only clicks from the recommendation list's adapter are handled, and items without a
        // command do nothing. A logged-out user gets createLoginIntent instead of the command.
        if (parent.getAdapter() instanceof RecommendCommodityAdapter) {
            RecommendCommodityAdapter adapter = (RecommendCommodityAdapter) parent.getAdapter();
            RecommendCommodity commodity = adapter.getItem(position);
            Intent command = commodity.getCommand();
            if (command != null) {
                if (!AccountManager.getInstance().isLoggedIn()) {
                    AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_market_recommend_detail);
                } else {
                    KeyboardUtils.startActivitySafely(view.getContext(), command);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager events are forwarded so the tab strip follows the pager, since this fragment
        // is also the pager's listener.
        getTabLayout().onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        getTabLayout().onPageSelected(position);

        pendingScrollSync = true;

        // Reads the page's cached fragment, which getItem records for each position it builds.
        android.support.v4.util.SparseArrayCompat<ScrollCallback> cache = pagerAdapter.getFragmentCache();
        if (cache != null) {
            ScrollCallback scrollCallback = cache.get(position);
            if (scrollCallback != null) {
                //sync scroll pos
                float yPos = headerView.getTranslationY();
                // If lastTranslationY is -100 and the header is at -130, the 30 px difference is
                // under the threshold, so -100 is kept. A header at -200 differs by 100 and is
                // used.
                yPos = Math.abs(yPos - lastTranslationY) < SCROLL_THRESHOLD ? lastTranslationY
                        : yPos;
                lastTranslationY = yPos;
                // The page is given header height plus translation, so a 400 px header at -100
                // gives 300.
                scrollCallback.onStateChanged((int) (yPos + headerView.getHeight()));
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        getTabLayout().onPageScrollStateChanged(state);
    }

    /**
     * Does nothing; the header is moved from onScrolled instead.
     */
    @Override
    public void onStateChanged(int curScrollY) {
    }

    @Override
    public void onScrolled(AbsListView view, int firstVisibleItem) {
        // Acts only when the pager's current item equals the firstVisibleItem passed in.
        if (getPager().getCurrentItem() == firstVisibleItem) {
            // While headerHeight is 0, the first scroll after a page switch is swallowed, so it
            // does not move the header.
            if ((headerHeight == 0) && pendingScrollSync) {
                pendingScrollSync = false;
                return;
            }

            pendingScrollSync = false;

            // The header moves opposite to the list and is clamped at headerScrollOffset. With an
            // offset of -300, a scroll of 80 gives -80, and a scroll of 500 gives -300.
            int yPos = computeScrollOffset(view);
            yPos = -yPos;
            yPos = Math.max(yPos, headerScrollOffset);
            headerView.setTranslationY(yPos);
            lastTranslationY = yPos;
        }
    }

    @Override
    public int getScrollOffset() {
        // For example, a 400 px header at -80 gives 320.
        return (int) (headerView.getHeight() + lastTranslationY);
    }

    /**
     * Estimates how far the list has scrolled from its first child's top and first visible
     * position. An empty list gives 0.
     */
    private int computeScrollOffset(AbsListView view) {
        int computeY = 0;
        View firstView = view.getChildAt(0);
        if (firstView != null) {
            int top = firstView.getTop();
            // A top of exactly 0 is replaced by the list's on-screen top, measured below the
            // status bar and the action bar.
            if (top == 0) {
                // Use the list's on-screen position below the status bar and action bar.
                Rect r = new Rect();
                view.getGlobalVisibleRect(r);
                if (r.top > 0) {
                    top = r.top - DisplayUtils.getStatusBarHeight(getActivity())
                            - ResourceUtils.getDimensionPixelSize(R.dimen.action_bar_height);
                }
            }
            int pos = view.getFirstVisiblePosition();
            // At position 4 with top -20, child height 100 and headerMaxHeight 400, the result is
            // 20 + 2*100 + 400 = 620.
            if (pos == 0) {
                computeY = -top + headerHeight;
            } else if (pos == 1) {
                computeY = -top;
            } else {
                computeY = -top + (pos - 2) * (firstView.getHeight()) + headerMaxHeight;
            }
        }
        return computeY;
    }

    /**
     * Copies the type and name, and adds a weak reference to the page built for the tab.
     */
    static class TabItem extends CommodityTypeName {

        WeakReference<CommodityListFragment> fragmentRef = null;

        TabItem(CommodityTypeName typeName) {
            super(typeName.type, typeName.name);
        }
    }

    /**
     * Builds one CommodityListFragment per tab. Pages are remembered weakly on each TabItem, and
     * strongly in fragmentCache for scroll sync.
     */
    static class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        private final List<TabItem> tabs;
        private ScrollCallback scrollListener;
        TabPagerAdapter(android.support.v4.app.FragmentManager fm, List<TabItem> tabs) {
            super(fm);
            this.tabs = tabs;
            this.fragmentManager = fm;
            this.fragmentCache = new android.support.v4.util.SparseArrayCompat<>();
        }

        public void setScrollListener(ScrollCallback scrollListener) {
            this.scrollListener = scrollListener;
        }

        private android.support.v4.util.SparseArrayCompat<ScrollCallback> fragmentCache;

        public android.support.v4.util.SparseArrayCompat<ScrollCallback> getFragmentCache() {
            return fragmentCache;
        }

        @Override
        public Fragment getItem(int position) {
            CommodityListFragment fragment = null;
            if (position >= 0 && position < getCount()) {
                TabItem tab = tabs.get(position);
                // A page that is still alive is reused. Otherwise a new one is made with the tab's
                // type and position.
                fragment = tab.fragmentRef != null ? tab.fragmentRef.get() : null;
                if (fragment == null) {
                    fragment = CommodityListFragment.newInstance(tab.type, position);
                    tab.fragmentRef = new WeakReference<>(fragment);
                }
                // The cache entry is overwritten on every call. onPageSelected reads it to sync
                // the scroll.
                fragmentCache.put(position, fragment);
                if (scrollListener != null) {
                    fragment.setSlidingTabListener(scrollListener);
                }
            } else {
                // Positions out of range get an empty Fragment, so the pager never receives null.
                return new Fragment();
            }
            return fragment;
        }

        /**
         * The live page at position, or null when it was not made yet or has been collected.
         */
        Fragment getFragment(int position) {
            if (position < 0 || position >= getCount()) {
                return null;
            }
            TabItem tab = tabs.get(position);
            return tab.fragmentRef != null ? tab.fragmentRef.get() : null;
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position < 0 || position >= getCount()) {
                return "";
            }

            return tabs.get(position).name;
        }

        android.support.v4.app.FragmentManager fragmentManager;

        /**
         * Removes every page still alive in one transaction. Because tabs is the fragment's own
         * list, the fragment's tabs are emptied too. notifyDataSetChanged runs even when there was
         * nothing to clear.
         */
        public void clearFragments() {
            if (tabs != null && !tabs.isEmpty()) {
                android.support.v4.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
                for (int i = 0, size = tabs.size(); i < size; ++i) {
                    Fragment fragment = null;
                    if (tabs.get(i).fragmentRef != null
                            && (fragment = tabs.get(i).fragmentRef.get()) != null) {
                        transaction.remove(fragment);
                    }
                }
                // commitAllowingStateLoss allows the removal after state has been saved.
                // executePendingTransactions applies it before the tabs are refilled.
                transaction.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                tabs.clear();
            }
            notifyDataSetChanged();
        }
    }
}
