/*
 * Lists the logged-in account's orders, with pull-to-refresh and scroll loading. requestOrders
 * queues an OrderListTask for the current page number. The EventBus handler onEventMainThread
 * replaces the list on page 0 or appends later pages, and steps the page counter back when a page
 * fails or comes back empty. Opening while logged out calls AccountUtils.createLoginIntent and
 * finishes before any view is set up. Tapping an order opens its detail page in
 * MarketDetailActivity.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.account.AccountUtils;
import com.pelvevik.coolwifi.task.OrderListTask;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.ui.LoginDialogController;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

public class OrderListActivity extends BaseActivity {

    /**
     * Year/month/day followed by 24-hour time, used for each order's time text.
     */
    private static final String DATE_PATTERN = "yyyy/MM/dd HH:mm";

    private PullToRefreshListViewWithEmpty listView;
    private OrderListAdapter adapter;

    private List<OrderInfo> orders = new ArrayList<OrderInfo>();
    /**
     * Zero-based index of the last requested page; page 0 means the next result replaces the list.
     */
    private int page = 0;
    /**
     * Counts results that leave the list empty; the empty-data toast appears from the third such
     * result on.
     */
    private int emptyPageCount = 0;

    private LoginDialogController loginSession;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setActivityAnimations(R.anim.activity_slide_in_from_right, R.anim.hold,
                R.anim.hold, R.anim.activity_slide_out_to_right);
        super.onCreate(savedInstanceState);
        // Returns right after finish, so nothing below runs, including the EventBus registration
        // that onDestroy tries to undo.
        if (!AccountManager.getInstance().isLoggedIn()) {
            AccountUtils.createLoginIntent(this, R.string.login_action_4_order);
            finish();
            return;
        }
        setContentView(R.layout.activity_order_list);

        listView = (PullToRefreshListViewWithEmpty) findViewById(R.id.list);
        listView.setPullRefreshEnabled(true);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(
                new OrderListRefreshListener(this));

        listView.getEmptyView().setText(R.string.order_list_empty);
        listView.getEmptyView().setOnClickListener(
                new OrderListBuyClickListener(this));

        listView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0, 0, 0);
        ListView lv = (ListView) listView.getRefreshableView();
        lv.setPadding(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0);

        lv.setCacheColorHint(Color.TRANSPARENT);
        lv.setSelector(R.drawable.transparent);

        lv.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
        lv.setDividerHeight(ResourceUtils.getDimensionPixelOffset(R.dimen.line));
        lv.setHeaderDividersEnabled(false);
        lv.setFooterDividersEnabled(false);
        lv.setVerticalScrollBarEnabled(true);
        lv.setClipToPadding(false);
        lv.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);

        adapter = new OrderListAdapter(this);
        // The adapter is given the orders list itself, so rows update when orders changes and
        // notifyDataSetChanged is called.
        adapter.setItems(orders);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);

        // Registered here and unregistered in onDestroy.
        EventBus.getDefault().register(this);

        if (!AccountManager.getInstance().isLoggedIn()) {
            listView.getEmptyView().setText(R.string.order_list_not_login);
            listView.setVisibility(View.GONE);
        } else {
            showInvalidIdentityIfNeeded();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable ignore) {
        }
        dismissLoginDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the login dialog while one exists.
        if (loginSession != null) {
            loginSession.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onEventMainThread(OrderListTask.OrderListResult result) {
        // Results arriving while the activity is finishing are dropped.
        if (isFinishing()) {
            return;
        }
        if (result.failed) {
            // The empty view is shown only if the first page failed. Stepping page back makes the
            // next scroll load ask for the same page again: a failed page 3 sets page to 2, and
            // the next requestOrders(false) requests 3 again.
            finishRefresh(page == 0);
            page--;
            ResourceUtils.showToast(this, R.string.toast_data_load_error);
        } else {
            // An empty page also steps page back; on page 0 it clears orders as well, so the empty
            // view appears.
            if (result.orders.isEmpty()) {
                if (page == 0) {
                    orders.clear();
                }
                page--;
            } else {
                if (page == 0) {
                    orders.clear();
                }
                orders.addAll(result.orders);
            }
            finishRefresh(orders.isEmpty());
            listView.setHasMoreData(result.hasMore);
            adapter.notifyDataSetChanged();

            if (orders.isEmpty()) {
                // Checked before the increment, so the first two empty results pass silently:
                // counts 0 and 1 skip the toast, and count 2 shows it.
                if (emptyPageCount > 1) {
                    ResourceUtils.showToast(this, R.string.toast_data_load_empty);
                }
                emptyPageCount++;
            }
        }
    }

    final void showInvalidIdentityIfNeeded() {
        // Starts the pull-refresh animation and requests the first page.
        listView.doPullRefreshing(true, 0);
        requestOrders(true);
    }

    void requestOrders(boolean first) {
        // When offline, the refresh indicator is closed and the page counter is left unchanged.
        if (!KeyboardUtils.isNetworkAvailable(this)) {
            finishRefresh(first);
            return;
        }

        // A first load restarts at page 0; any other load moves to the next page.
        if (first) {
            page = 0;
        } else {
            page++;
        }
        CoolWifi.addJob(new OrderListTask(page));
    }

    /**
     * The flag decides whether the empty view is shown; the last-updated label is set to the
     * current time in the resource format.
     */
    private void finishRefresh(boolean update) {
        listView.showEmptyView(update);
        listView.onRefreshComplete();

        String time = DateUtils.formatNow(getString(R.string.pullrefresh_update_time_format));
        listView.setLastUpdatedLabel(time);
    }

    final void showLoginDialog() {
        // Created once and then reused; dismissLoginDialog clears it, so the next call builds a
        // new one.
        if (loginSession == null) {
            loginSession = AccountUtils.createLoginDialog(this,
                    new OrderListLoginListener(this));
        }
        loginSession.show();
    }

    final void dismissLoginDialog() {
        if (loginSession != null) {
            loginSession.dismiss();
            loginSession = null;
        }
    }

    private static class OrderListAdapter extends ImageListAdapter<OrderInfo>
            implements AdapterView.OnItemClickListener {

        protected OrderListAdapter(Context context) {
            super(context, R.drawable.defalut_thumbnail);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.order_item;
        }

        @Override
        protected View bindView(int i, View view, ViewHolder holder) {
            OrderInfo order = getItem(i);
            // Rows with no holder or no order are returned unchanged.
            if (holder != null && order != null) {
                TextView status = (TextView) holder.findView(R.id.status);
                status.setText(initOptions(order.state));
                status.setCompoundDrawablesWithIntrinsicBounds(
                        getStatusIcon(order.state), null, null, null);

                TextView commodity = (TextView) holder.findView(R.id.commodity);
                commodity.setText(order.commodity.getName());

                TextView time = (TextView) holder.findView(R.id.time);
                time.setText(ResourceUtils.formatString(
                        R.string.order_time,
                        new Object[]{DateUtils.format(DATE_PATTERN, order.time)}));

                ImageView image = (ImageView) holder.findView(R.id.image);
                getImageLoader().displayImage(order.commodity.getImageUrl(), image, getDisplayOptions());
            }

            return view;
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            OrderBase order = getItem(i);
            if (order != null) {
                Context context = getContext();
                Intent i2 = new Intent(context, MarketDetailActivity.class);
                i2.putExtra("title",
                        ResourceUtils.getString(R.string.order_detail));
                // The detail path is "order/detail/" plus the order id, e.g. order/detail/42 for
                // id 42. It goes over https with the identity attached here, as
                // WebBrowserActivity attaches it to http URLs only.
                i2.putExtra("url", IdentityManager.getInstance().getUrl(
                        "https://" + CoolWifi.apiHost + "order/detail/" + order.orderId));
                i2.putExtra("with_identity", true);
                KeyboardUtils.startActivitySafely(context, i2);
            }
        }

        /**
         * Maps a state to its status text by index; states outside the array give null.
         */
        private static String initOptions(int key) {
            String[] texts = ResourceUtils.getStringArray(R.array.order_status_text);
            return key >= 0 && key < texts.length ? texts[key] : null;
        }

        /**
         * Icons come from a typed array indexed like the status texts. Out-of-range states give no
         * icon, and the array is recycled before returning.
         */
        private static Drawable getStatusIcon(int key) {
            TypedArray typedArray = CoolWifi.getAppContext().getResources()
                    .obtainTypedArray(R.array.order_status_icon);
            Drawable drawable = (key >= 0 && key < typedArray.length())
                    ? typedArray.getDrawable(key)
                    : null;
            typedArray.recycle();
            return drawable;
        }

    }
}
