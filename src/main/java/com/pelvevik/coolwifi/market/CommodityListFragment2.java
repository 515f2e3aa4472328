package com.pelvevik.coolwifi.market;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.Account;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.account.BoundAccount;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.task.CreditTradeTask;
import com.pelvevik.coolwifi.ui.CustomDialog;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;

/**
 * One group of commodities shown in a pull-to-refresh list, with the data and a time value taken
 * from the fragment arguments.
 */
public class CommodityListFragment2 extends PullRefreshListFragment<CommodityInfo> {

    public static final int TYPE_NORMAL = 0;

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TYPE = "commodity_type";
    private static final String ARG_DATA = "commodity_data";
    private static final String ARG_TIME = "commodity_TIME";
    /** 当前显示的分组类型 */
    private int type = -1;
    /** 适配器 */
    BaseAdapter adapter;
    /** 商品列表 */
    private PullToRefreshListViewWithEmpty listView;
    /**
     * The party that actually reloads data; refresh does nothing beyond the view state without it.
     */
    private RefreshListener listener;
    /**
     * Passed to the adapter's setUpdateTime, which stores it as the shared clock offset.
     */
    private long time;
    /**
     * Stores type, list and time as arguments so they are restored with the fragment. A null data
     * list leaves items null and the list empty.
     */
    public static CommodityListFragment2 newInstance(int type, ArrayList<CommodityInfo> data,
                                                     long time) {
        CommodityListFragment2 fragment = new CommodityListFragment2();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putParcelableArrayList(ARG_DATA, data);
        args.putLong(ARG_TIME, time);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only a RecommendedListActivity host supplies a helper. Any other host, or a detached
     * fragment, yields null and callers skip the action.
     */
    private CommodityPurchaseHelper getPurchaseHost() {
        FragmentActivity activity = getActivity();
        if (activity instanceof RecommendedListActivity) {
            return ((RecommendedListActivity) activity).getHelper();
        }  else {
            return null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Without arguments type stays -1, which is not TYPE_NORMAL, so the flat adapter is
            // chosen and no trade result matches.
            type = args.getInt(ARG_TYPE, type);
            items = args.getParcelableArrayList(ARG_DATA);
            time = args.getLong(ARG_TIME);
        }
        // Pairs with the unregister in onDestroy; EventBus delivers CreditTradeResult to
        // onEventMainThread.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
                                     Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshable_list_view, container, false);
    }

    @Override
    protected PullToRefreshBase findPullToRefreshView(View contentView) {
        listView = (PullToRefreshListViewWithEmpty) contentView.findViewById(R.id.list);
        listView.setPullRefreshEnabled(true); // 支持下拉刷新
        listView.setPullLoadEnabled(false); // 不支持上拉加载更多
        listView.setScrollLoadEnabled(false); // 不支持下滑自动加载更多

        // A user pull reaches refresh(false) through PullRefreshListener, while the empty view's
        // retry calls refresh(true).
        listView.setOnRefreshListener(new PullRefreshListener(this));
        // Image loading pauses during flings but continues during ordinary scrolling.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));
        listView.getEmptyView().setText(R.string.market_commodity_empty);
        listView.getEmptyView().setOnClickListener(new EmptyViewRetryListener(this));
        // 列表 View 右侧显示滚动条，和内容保持一些距离
        listView.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), 0, 0, 0);
        ListView lv = listView.getRefreshableView();
        // 调整滚动条位置，不要贴着内容
        lv.setPadding(0, 0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), 0);
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(true);
        lv.setVerticalScrollBarEnabled(true);
        // 优化拖动列表导致背景出错的问题
        lv.setCacheColorHint(Color.TRANSPARENT);

        lv.setSelector(R.drawable.transparent);
        // 设置分隔线
        lv.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
        lv.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.line));

        // The adapter is created and filled from items and time by configureAdapter before the
        // list receives it.
        adapter = createAdapter();
        configureAdapter();
        lv.setAdapter(adapter);
        // Item taps pass the login and phone checks in ItemClickForwarder before reaching the
        // adapter's own handler.
        lv.setOnItemClickListener(new ItemClickForwarder(this));

        return listView;
    }

    /**
     * 购买之前检查是否允许购买。如果尚未绑定手机，提示用户绑定手机。
     * @return 允许购买返回 {@code true}
     */
    final boolean checkBuyAllowed() {
        // 检查是否登录
        if (!isLoggedIn()) {
            return false;
        }

        // 检查手机绑定
        if (!isPhoneBound()) {
            final FragmentActivity activity = getActivity();
            // No dialog can be shown without a live activity, so the purchase is simply refused.
            if (activity == null || activity.isFinishing()) {
                return false;
            }
            // One listener serves both buttons; only the commit button opens account settings.
            BindPhoneDialogListener buyListener = new BindPhoneDialogListener(this, activity);
            CustomDialog dialog = new CustomDialog.Builder(activity)
                    .setTitleRes(R.string.market_commodity_buy)
                    .setMessageRes(R.string.market_phone_not_bind_prompt)
                    .setCommitButtonRes(R.string.account_bind, buyListener)
                    .setCancelButtonRes(R.string.cancel, buyListener)
                    .setCanceledOnTouchOutside(false)
                    .create();
            dialog.show();
            // The purchase is not resumed after the user binds a phone; they must tap again.
            return false;
        }

        return true;
    }

    public void setListener(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * byError is true for the empty-view retry and for a countdown end, where no gesture began the
     * refresh, so doPullRefreshing is called on the list first. The listener then reloads; without
     * one nothing is fetched.
     */
    final void refresh(boolean byError) {
        if (byError && listView != null) {
            listView.doPullRefreshing(true, 0L);
        }

        if (listener != null) {
            listener.onRefresh();
        }
    }

    /**
     * Ends the pull-down state and redraws. Before the view exists it does nothing.
     */
    public void onDataUpdated() {
        if (listView != null) {
            listView.onPullDownRefreshComplete();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * TYPE_NORMAL groups items by sale start under countdown headers, and a finished countdown
     * calls refresh(true).
     */
    private BaseAdapter createAdapter() {
        BaseAdapter baseAdapter;
        if (type == TYPE_NORMAL) { // 需要显示倒计时
            CountdownHeaderAdapter countdownHeaderAdapter =
                    new CountdownHeaderAdapter(getActivity());
            countdownHeaderAdapter.setCountDownListener(new CountdownEndListener(this));
            baseAdapter = countdownHeaderAdapter;
        } else {  // 其他类型不需要分组
            baseAdapter = new CommodityListAdapter(getActivity());
        }

        return baseAdapter;
    }

    /**
     * Both adapters built here implement CommodityListView. Each gets the argument list, the time
     * offset, and CommodityClickListener as its buy-button handler.
     */
    private void configureAdapter() {
        if (adapter instanceof CommodityListView) {
            CommodityListView l = (CommodityListView) adapter;
            l.setCommodities(items);
            l.setUpdateTime(time);
            l.setRetryListener(new CommodityClickListener(this));
        }
    }

    /**
     * Null when the adapter does not handle item clicks itself; callers check for null.
     */
    final android.widget.AdapterView.OnItemClickListener getItemClickListener() {
        return adapter instanceof android.widget.AdapterView.OnItemClickListener ?
                (android.widget.AdapterView.OnItemClickListener) adapter : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Any open buy dialog is held by the host's helper, so it is dismissed when this list's
        // view goes away.
        CommodityPurchaseHelper host = getPurchaseHost();
        if (host != null) {
            host.dismissBuyDialog();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Failures while unregistering are swallowed so teardown always completes.
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable ignored) {

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Countdown headers run only while resumed; the redraw makes visible headers start again.
        setTimesVisible(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the countdowns of headers as they are rebound while the fragment is paused.
        setTimesVisible(false);
    }

    @Override
    protected void refreshData() {
        // Feeds the argument list and time to the adapter again; the countdown adapter regroups
        // them against the current clock.
        updateTime(time);
    }

    private void updateTime(long time) {
        if (adapter instanceof CommodityListView) {
            CommodityListView l = (CommodityListView) adapter;
            l.setCommodities(items);
            l.setUpdateTime(time);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取支付结果，再次更新“立即购买”按钮的状态
     *
     * @param result 购买状态
     */
    public void onEventMainThread(CreditTradeTask.CreditTradeResult result) {
        if (result.order == null || result.order.commodity == null) {
            return;
        }

        // Only results for commodities of this fragment's type matter here.
        if (result.order.commodity.getType() != type) { // 不是同一类型
            return;
        }
        // For codes 3002 and 3003, the commodity carried by the result is disabled. The redraw
        // shows the change only where the list holds that same object.
        switch (result.code) {
            case 3002:
            case 3003:
                // 这两种结果需要强制更新按钮状态
                result.order.commodity.setEnabled(false);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * Only the countdown adapter has times to start or stop.
     */
    private void setTimesVisible(boolean visible) {
        if (adapter instanceof CountdownHeaderAdapter) {
            ((CountdownHeaderAdapter) adapter).setShowTimes(visible);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 检查是否登录，未登录时提示用户登录
     *
     * @return 已经登录返回 {@code true}
     */
    private boolean isLoggedIn() {
        // When the user is not logged in, the activity is passed to AccountUtils.createLoginIntent
        // with the buy reason (skipped if detached), and false is returned either way.
        if (!AccountManager.getInstance().isLoggedIn()) {
            if (getActivity() != null) {
                AccountUtils.createLoginIntent(getActivity(), R.string.login_action_4_buy);
            }
            return false;
        }
        return true;
    }

    /**
     * 检查是否已经绑定手机
     *
     * @return 已经绑定了手机返回 {@code true}
     */
    private boolean isPhoneBound() {
        // A phone account counts as bound. Otherwise binding 3 must exist with a non-empty account
        // name, and no account at all means not bound.
        Account account = AccountManager.getInstance().getAccount();
        if (account != null) {
            if (account.isPhone()) {
                return true;
            } else {
                BoundAccount phone = account.getBinding(3);
                return phone != null && !TextUtils.isEmpty(phone.getAccountName());
            }
        }
        return false;
    }

    /**
     * Without a RecommendedListActivity host the message is dropped.
     */
    final void forwardToHost(String message, boolean isAppend) {
        CommodityPurchaseHelper helper = getPurchaseHost();
        if (helper != null) {
            helper.showToast(message, isAppend);
        }
    }

    /**
     * Implemented by whatever reloads this list; refresh calls onRefresh.
     */
    public interface RefreshListener {
        void onRefresh();
    }
}
