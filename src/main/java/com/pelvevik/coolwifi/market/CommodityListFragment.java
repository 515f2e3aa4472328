/*
 * Shows one commodity type as a paged pull-to-refresh list. Loading starts in loadCommodities,
 * which either hands a PostCachedListRunnable to the low-priority executor or queues a
 * CommodityListTask for the current page. The result returns through the EventBus to
 * onEventMainThread, which merges it into the shared items list that the adapter also holds,
 * caches a first page and rebuilds the footers. Two header views sit above the items, so the first
 * item is at list position 2, which onStateChanged aligns with the sliding tab's offset. Buying
 * requires login and a bound phone, checked by checkBuyable, and dialogs go through a helper found
 * on the parent tab or host activity.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.BoundAccount;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.task.CommodityListTask;
import com.pelvevik.coolwifi.task.CreditTradeTask;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.ui.slidingtab.ScrollCallback;
import com.pelvevik.coolwifi.util.FileUtils;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示商品列表
 */
public class CommodityListFragment extends
		PullRefreshListFragment<CommodityInfo> implements ScrollCallback {

	/** 普通商品类型 */
	public static final int TYPE_NORMAL = 0;

	/**
	 * Bundle keys read in onCreate; the type key is read again in loadCommodities while the type
	 * is still -1.
	 */
	private static final String ARG_COMMODITY_TYPE = "commodity_type";
	private static final String ARG_COMMODITY_POSITION = "commodity_position";

	/**
	 * Header height as a fraction of the action bar height; e.g. a 56 px bar gives (int)(56 *
	 * 0.77) = 43 px.
	 */
	private static final float HEADER_RATIO = 0.77f;

	/** 列表项边距 */
	private static final int PADDING = ResourceUtils
			.getDimensionPixelSize(R.dimen.padding_medium);
	/** 列表头部条目的最大高度 */
	private static final int HEADER_MAX_HEIGHT = ResourceUtils
			.getDimensionPixelSize(R.dimen.market_header_max_height);

	/**
	 * These sizes are read once when the class loads; CONTENT_HEIGHT is screen height minus status
	 * bar, action bar and header, e.g. 1920 - 75 - 168 - 129 = 1548 px, and computeFillHeight pads
	 * short lists up to it.
	 */
	private static final int ACTION_BAR_HEIGHT = ResourceUtils
			.getDimensionPixelSize(R.dimen.action_bar_height);
	/** 列表头部条目的高度 */
	private static final int HEADER_HEIGHT = (int) (ACTION_BAR_HEIGHT * HEADER_RATIO);
	/** 列表内容的高度，此高度既不包括actionbar的高度，也不包括头部条目的高度 */
	private static final int CONTENT_HEIGHT = DisplayUtils
			.getScreenHeight(CoolWifi.getAppContext())
			- DisplayUtils.getStatusBarHeight(CoolWifi.getAppContext())
			- ACTION_BAR_HEIGHT - HEADER_HEIGHT;

	/**
	 * A CountdownHeaderAdapter for TYPE_NORMAL, otherwise a CommodityListAdapter; list calls check
	 * for CommodityListView first.
	 */
	BaseAdapter adapter;

	PullToRefreshListViewWithEmpty refreshListView;
	ListView listView;
	/**
	 * Set by a pull-down refresh; the next updateFooters jumps to position 0 and clears it.
	 */
	boolean scrollToTop;

	/**
	 * Stays -1 until read from the arguments; it filters list and trade events and names the cache
	 * file.
	 */
	int commodityType = -1;

	/**
	 * Passed to the sliding tab's onScrolled by ScrollChangedListener; 0 when not given.
	 */
	int commodityPosition = 0;

	/**
	 * Set when the list view is built; the first updateFooters after that clears it and moves
	 * scroll tracking to the view tree observer.
	 */
	private boolean headerInitialized;
	/**
	 * These flags record whether noMoreDataView and spacerView are attached, so each footer is
	 * added or removed at most once.
	 */
	private boolean noMoreFooterAdded;
	private boolean spacerAdded;
	private View noMoreDataView;
	private View spacerView;

	/** 滑动隐藏的tab的回调 */
	ScrollCallback slidingTabListener;

	/**
	 * Kept as one instance because removal from the view tree observer needs the same object that
	 * was added.
	 */
	private final ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ScrollChangedListener(
			this);

	/**
	 * Without a position argument, commodityPosition stays 0.
	 */
	public static CommodityListFragment newInstance(int commodityType) {
		CommodityListFragment fragment = new CommodityListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_COMMODITY_TYPE, commodityType);
		fragment.setArguments(bundle);
		return fragment;
	}

	public static CommodityListFragment newInstance(int commodityType, int commodityPosition) {
		CommodityListFragment fragment = new CommodityListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(ARG_COMMODITY_TYPE, commodityType);
		bundle.putInt(ARG_COMMODITY_POSITION, commodityPosition);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Prefers the parent MarketTabFragment's helper and falls back to a RecommendedListActivity
	 * host; returns null when neither gives one, so callers check for null.
	 */
	private CommodityPurchaseHelper findTabController() {
		Fragment parent = getParentFragment();
		CommodityPurchaseHelper c = null;
		if (parent instanceof MarketTabFragment) {
			c = ((MarketTabFragment) parent).getLifecycleHelper();
		}
		if (c == null) {
			FragmentActivity activity = getActivity();
			if (activity instanceof RecommendedListActivity) {
				c = ((RecommendedListActivity) activity).getHelper();
			}
		}
		return c;
	}

	/**
	 * Zero-based index of the last requested page; loadCommodities sets or advances it before
	 * queueing, and failed or empty results step it back.
	 */
	int page = 0;

	/**
	 * Application context used to inflate the no-more footer and build the padding header.
	 */
	private Context context = CoolWifi.getAppContext();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments keep the defaults -1 and 0.
		commodityType = getArguments() == null ? commodityType : getArguments()
				.getInt(ARG_COMMODITY_TYPE, commodityType);
		commodityPosition = getArguments() == null ? commodityPosition : getArguments()
				.getInt(ARG_COMMODITY_POSITION, commodityPosition);
		// Registration enables the onEventMainThread handlers; onDestroy unregisters.
		EventBus.getDefault().register(this);
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.refreshable_list_view, container,
				false);
	}

	@Override
	protected PullToRefreshBase findPullToRefreshView(View contentView) {
		refreshListView = (PullToRefreshListViewWithEmpty) contentView
				.findViewById(R.id.list);
		// Pull down reloads page 0 and pull up asks for the next page; scroll-triggered loading is
		// off, so paging happens only by pulling.
		refreshListView.setPullRefreshEnabled(true);
		refreshListView.setPullLoadEnabled(true);
		refreshListView.setScrollLoadEnabled(false);
		refreshListView
				.setOnRefreshListener(new CommodityRefreshListener(this));
		// Image loading keeps running during touch scrolls and pauses only on a fling.
		refreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
		refreshListView.getEmptyView().setText(R.string.market_commodity_empty);
		refreshListView.getEmptyView().setOnClickListener(
				new ReloadClickListener2(this));

		// Left padding on the wrapper and right padding on the inner list give PADDING on both
		// sides.
		refreshListView.setPadding(PADDING, 0, 0, 0);
		listView = refreshListView.getRefreshableView();
		listView.setPadding(0, 0, PADDING, 0);
		listView.setHeaderDividersEnabled(false);
		listView.setFooterDividersEnabled(false);
		listView.setVerticalScrollBarEnabled(true);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setSelector(R.drawable.transparent);
		listView.setDivider(ResourceUtils
				.getDrawable(R.drawable.divider_drawable));
		listView.setDividerHeight(ResourceUtils.getDimensionPixelOffset(R.dimen.line));

		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		FrameLayout padding = new FrameLayout(context);
		padding.setLayoutParams(lp);
		// First header: a content-sized frame that cannot be selected.
		listView.addHeaderView(padding, null, false);

		LinearLayout spaceView = new LinearLayout(getActivity());
		spaceView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, HEADER_MAX_HEIGHT));
		// Second header reserves HEADER_MAX_HEIGHT; with the first header it puts the first item
		// at position 2, which onStateChanged relies on.
		listView.addHeaderView(spaceView);

		adapter = createAdapter();
		// Gives the adapter the same items list the result handler fills, plus the retry listener.
		bindAdapterListeners();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new HeaderAwareItemClickListener(this));
		// This listener stays only until the first updateFooters, which clears it and switches to
		// scrollChangedListener.
		listView.setOnScrollListener(new ListScrollListener(this));

		headerInitialized = true;
		return refreshListView;
	}

	/**
	 * Returns true only for a logged-in account with a bound phone; otherwise it starts the login
	 * path or, while the activity is alive, shows a bind dialog whose buttons go to
	 * AccountSettingsDialogListener.
	 */
	final boolean checkBuyable() {
		if (!checkLogin()) {
			return false;
		}
		if (!isPhoneBound()) {
			FragmentActivity activity = getActivity();
			if (activity != null && !activity.isFinishing()) {
				AccountSettingsDialogListener listener = new AccountSettingsDialogListener(
						this, activity);
				new CustomDialog.Builder(activity)
						.setTitleRes(R.string.market_commodity_buy)
						.setMessageRes(R.string.market_phone_not_bind_prompt)
						.setCommitButtonRes(R.string.account_bind, listener)
						.setCancelButtonRes(R.string.cancel, listener)
						.setCanceledOnTouchOutside(false)
						.create().show();
			}
			// False even when the activity is finishing and no dialog was shown.
			return false;
		}
		return true;
	}

	private BaseAdapter createAdapter() {
		BaseAdapter adapter = null;
		if (commodityType == TYPE_NORMAL) {
			CountdownHeaderAdapter a = new CountdownHeaderAdapter(
					getActivity());
			a.setCountDownListener(new CountdownRefreshListener(this));
			adapter = a;
		} else {
			adapter = new CommodityListAdapter(getActivity());
		}
		return adapter;
	}

	/**
	 * Only CommodityListView adapters get the items list and retry listener.
	 */
	private void bindAdapterListeners() {
		if (adapter instanceof CommodityListView) {
			CommodityListView view = (CommodityListView) adapter;
			view.setCommodities(items);
			view.setRetryListener(new BuyClickListener(this));
		}
	}

	/**
	 * Null when the adapter does not handle item clicks itself.
	 */
	final AdapterView.OnItemClickListener getItemClickListener() {
		return adapter instanceof AdapterView.OnItemClickListener ? (AdapterView.OnItemClickListener) adapter
				: null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Closes any open buy dialog when the view goes away; skipped when no helper is found.
		CommodityPurchaseHelper helper = findTabController();
		if (helper != null) {
			helper.dismissBuyDialog();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Each cleanup step has its own try, so a failure in one, such as a null view field when
		// no view was created, skips only that step.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Throwable e) {
		}
		try {
			refreshListView.getViewTreeObserver().removeOnScrollChangedListener(
					scrollChangedListener);
		} catch (Exception e) {
		}
		try {
			listView.setOnScrollListener(null);
		} catch (Exception e) {
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Countdown times are shown only while the fragment is resumed; onPause hides them again.
		updateAdapterVisibility(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		updateAdapterVisibility(false);
	}

	@Override
	protected void refreshData() {
		// Loads only when nothing is shown; with lowPriority set, loadCommodities just posts
		// PostCachedListRunnable and ignores the reset and refreshing flags.
		if (items == null || items.isEmpty()) {
			loadCommodities(true, true, true);
		}
	}

	void setVisibleToUser(boolean visible) {
		updateAdapterVisibility(visible);
	}

	/**
	 * Called after each non-null list result, with end true when the page held fewer than 20
	 * items.
	 */
	private void updateFooters(boolean end) {
		// The spacer is removed first so a new one can be sized for the current item count.
		spacerAdded = removeFooterIfNeeded(spacerView, spacerAdded);
		// 到达列表底部
		if (end) {
			refreshListView.setPullLoadEnabled(false);
			addNoMoreFooter();
		} else {
			refreshListView.setPullLoadEnabled(true);
			noMoreFooterAdded = removeFooterIfNeeded(noMoreDataView,
					noMoreFooterAdded);
		}

		// 校正滑动偏移
		int fillHeight = computeFillHeight(end);
		// A list that already fills CONTENT_HEIGHT gets no spacer.
		if (fillHeight > 0) {
			addSpacerFooter(fillHeight);
		}

		// Runs once per built view; removing before adding keeps the listener from being
		// registered twice.
		if (headerInitialized) {
			headerInitialized = false;
			listView.setOnScrollListener(null);
			// 监听ListView的滚动状态，用于上滑以后SlidingTab的自动收起
			refreshListView.getViewTreeObserver()
					.removeOnScrollChangedListener(scrollChangedListener);
			refreshListView.getViewTreeObserver().addOnScrollChangedListener(
					scrollChangedListener);
		}

		// A pull-down refresh jumps to the top; otherwise a first page realigns item 2 to the
		// sliding tab's current offset.
		if (scrollToTop) {
			listView.setSelection(0);
			scrollToTop = false;
		} else {
			if (page == 0) {
				// 选中头部固定高度的header
				onStateChanged(getScrollOffset());
			}
		}
	}

	private void addNoMoreFooter() {
		if (!noMoreFooterAdded) {
			// Inflated once and reused across later attachments.
			if (noMoreDataView == null) {
				noMoreDataView = LayoutInflater.from(context).inflate(
						R.layout.no_more_data_view, null);
			}
			if (noMoreDataView != null) {
				listView.addFooterView(noMoreDataView);
				noMoreFooterAdded = true;
			}
		}
	}

	private void addSpacerFooter(int fillHeight) {
		if (!spacerAdded) {
			// A new spacer is made each time, so its height matches the latest fillHeight.
			spacerView = new LinearLayout(getActivity());
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, fillHeight);
			spacerView.setLayoutParams(lp);
			listView.addFooterView(spacerView);
			spacerAdded = true;
		}
	}

	/**
	 * Returns the new attached flag, false after a removal and unchanged otherwise; callers must
	 * assign it back.
	 */
	private boolean removeFooterIfNeeded(View footer, boolean footerAdded) {
		if (footer != null && footerAdded) {
			listView.removeFooterView(footer);
			footerAdded = false;
		}
		return footerAdded;
	}

	/**
	 * Takes the first laid-out item after the headers, or builds item 0 from the adapter when none
	 * is laid out, measures it unconstrained, and returns the gap to CONTENT_HEIGHT or 0.
	 */
	private int computeFillHeight(boolean end) {
		View contentView = listView.getChildAt(listView.getHeaderViewsCount());
		if (contentView == null) {
			contentView = adapter.getView(0, null, listView);
		}
		int widthSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		contentView.measure(widthSpec, heightSpec);
		// Assumes every row is as tall as the measured one; e.g. 150 px rows, 5 items and a 1548
		// px content height give a 798 px spacer.
		int fillHeight = contentView.getMeasuredHeight() * adapter.getCount();
		if (end && noMoreDataView != null) {
			noMoreDataView.measure(widthSpec, heightSpec);
			fillHeight += noMoreDataView.getMeasuredHeight();
		}
		if (fillHeight < CONTENT_HEIGHT) {
			return CONTENT_HEIGHT - fillHeight;
		} else {
			return 0;
		}
	}

	public void onEventMainThread(CommodityListTask.CommodityListResult result) {
		// Results for other commodity types are ignored.
		if (result.type != commodityType) {
			return;
		} else if (result.commodities == null) {
			if (!result.refreshed) {
				if (page > 0) {
					page--;
				}
				ResourceUtils.showToast(getActivity(),
						R.string.toast_data_load_error);
				onRefreshComplete(adapter.getCount() == 0);
			}
		} else {
			if (result.commodities.isEmpty()) {
				// An empty page steps the page back so the next pull-up asks for the same page
				// again. An empty first page clears the items.
				if (page > 0) {
					page--;
				} else {
					items.clear();
				}
			} else {
				// A new first page replaces the items; only results with refreshed false are
				// cached.
				if (page == 0) {
					items.clear();
					if (!result.refreshed) {
						// 如果是第一页，就缓存商品信息
						cacheFirstPage(result);
					}
				}
				items.addAll(result.commodities);
			}
			if (adapter instanceof CommodityListView) {
				((CommodityListView) adapter).setCommodities(items);
				((CommodityListView) adapter)
						.setUpdateTime(CommodityListTask.CommodityListResult.getServerTimeOffset());
			}
			adapter.notifyDataSetChanged();
			onRefreshComplete(items.isEmpty());
			// A page shorter than 20 items counts as the last one; e.g. 12 items disables pull-up
			// and adds the no-more footer.
			updateFooters(result.commodities.size() < 20);
		}
		// A refreshed result is always followed by a reset load of page 0 without the loading
		// view, whether or not it carried data.
		if (result.refreshed) {
			loadCommodities(true, false, false);
		}
	}

	public void onEventMainThread(CreditTradeTask.CreditTradeResult result) {
		// Only trades whose commodity matches this list's type are handled; codes 3002 and 3003
		// disable that commodity and redraw, other codes do nothing.
		if (result.order == null || result.order.commodity == null
				|| result.order.commodity.getType() != commodityType) {
			return;
		}

		switch (result.code) {
		case 3002:
		case 3003:
			result.order.commodity.setEnabled(false);
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
	}

	/**
	 * Returns true only when a CommodityListTask was queued.
	 */
	boolean loadCommodities(boolean reset, boolean refreshing,
			boolean lowPriority) {
		if (lowPriority) {
			BackgroundExecutor.executeLowPriority(new PostCachedListRunnable(this));
			return false;
		}

		// Without a network the refresh ends, showing the empty state only when there are no
		// items.
		if (!isNetworkAvailable()) {
			showEmptyState();
			return false;
		}

		if (refreshing) {
			refreshListView.showLoadingView();
		}

		// Reads the type again while it is still unset.
		if (commodityType == -1) {
			commodityType = getArguments() == null ? commodityType
					: getArguments().getInt(ARG_COMMODITY_TYPE, commodityType);
		}
		// e.g. page 2 becomes 3 on a pull-up and 0 on a reset.
		if (reset) {
			page = 0;
		} else {
			page++;
		}
		CoolWifi.addJob(new CommodityListTask(page, commodityType));
		return true;
	}

	private void showEmptyState() {
		if (adapter != null) {
			onRefreshComplete(adapter.getCount() == 0);
		} else {
			onRefreshComplete(true);
		}
	}

	private void updateAdapterVisibility(boolean showTimes) {
		if (adapter instanceof CountdownHeaderAdapter) {
			((CountdownHeaderAdapter) adapter).setShowTimes(showTimes);
			adapter.notifyDataSetChanged();
		}
	}

	void notifyTab(String msg, boolean isError) {
		CommodityPurchaseHelper helper = findTabController();
		if (helper != null) {
			helper.showToast(msg, isError);
		}
	}

	private boolean isNetworkAvailable() {
		return KeyboardUtils.isNetworkAvailable(getActivity());
	}

	/**
	 * When logged out, calls AccountUtils.createLoginIntent if an activity is attached and returns
	 * false.
	 */
	private boolean checkLogin() {
		if (!AccountManager.getInstance().isLoggedIn()) {
			if (getActivity() != null) {
				AccountUtils.createLoginIntent(getActivity(),
						R.string.login_action_4_buy);
			}
			return false;
		}
		return true;
	}

	/**
	 * True for a phone account, or one whose binding 3 has a non-empty account name; false when
	 * there is no account.
	 */
	private boolean isPhoneBound() {
		Account account = AccountManager.getInstance().getAccount();
		if (account != null) {
			if (account.isPhone()) {
				return true;
			} else {
				BoundAccount boundAccount = account
						.getBinding(3);
				if (boundAccount != null
						&& !TextUtils.isEmpty(boundAccount.getAccountName())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Copies at most the first 20 items, so the background save works on its own list; e.g. 25
	 * items saves items 0 to 19.
	 */
	private void cacheFirstPage(CommodityListTask.CommodityListResult result) {
		if (result.commodities == null || result.commodities.isEmpty()) {
			return;
		}
		ArrayList<CommodityInfo> commodities;
		if (result.commodities.size() > 20) {
			commodities = new ArrayList<CommodityInfo>(result.commodities
					.subList(0, 20));
		} else {
			commodities = new ArrayList<CommodityInfo>(result.commodities);
		}
		BackgroundExecutor.execute(new CacheSaveTask(this, commodities));
	}

	private File getCacheFile() {
		// One cache file per commodity type, e.g. type 0 gives tab0.json.
		return FileUtils.getFile("market/market_tab", "tab" + commodityType + ".json");
	}

	void saveCache(List<CommodityInfo> commodities) {
		FileUtils.saveList(commodities, getCacheFile());
	}

	/**
	 * Passes the cache file, a CommodityInfo parser and the preset path for this type to
	 * FileUtils.loadList.
	 */
	final List<CommodityInfo> loadPresetData() {
		return FileUtils.loadList(getCacheFile(),
				new CommodityInfo.CommodityInfoParser(), "preset/market_tab/tab"
						+ commodityType + ".json");
	}

	public void setSlidingTabListener(ScrollCallback slidingTabListener) {
		this.slidingTabListener = slidingTabListener;
	}

	/**
	 * Places position 2, the first item after both headers, at offset top; when top is 0 it moves
	 * only if the list shows a position above 2, so a list scrolled past the first item stays put.
	 */
	@Override
	public void onStateChanged(int top) {

		if (top != 0 || listView.getFirstVisiblePosition() < 2) {
			listView.setSelectionFromTop(2, top);
		}
	}

	@Override
	public void onScrolled(AbsListView scrollView, int firstVisibleItem) {

	}

	/**
	 * 0 when no sliding tab listener is set.
	 */
	@Override
	public int getScrollOffset() {
		if (slidingTabListener != null) {
			return slidingTabListener.getScrollOffset();
		} else {
			return 0;
		}

	}

}
