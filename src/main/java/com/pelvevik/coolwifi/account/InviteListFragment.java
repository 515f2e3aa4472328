/*
 * Shows a paged list of invited friends with their credit and points, under a fixed column header.
 * loadPage picks a page number and queues an InviteLoadTask. That task runs InviteHistoryRequest
 * in the background and posts an InviteListResult on EventBus, which onEventMainThread merges into
 * the shared items list before refreshing the adapter. The first page also returns the inviter,
 * which is held in pendingItem until the page whose credit range covers it arrives. The fragment
 * registers for events in onCreateView and unregisters in onDestroyView, so results only land
 * while a view exists.
 */
package com.pelvevik.coolwifi.account;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.path.android.jobqueue.Params;
import com.pelvevik.android.adapter.BaseListAdapter;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarItemSelectListener;
import com.pelvevik.android.widget.actionbar.RefreshActionItemView;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.net.ApiResponse;
import com.pelvevik.coolwifi.net.ApiResult;
import com.pelvevik.coolwifi.net.BaseHttpTask;
import com.pelvevik.coolwifi.task.BackoffDelays;
import com.pelvevik.coolwifi.task.BaseTask;
import com.pelvevik.coolwifi.ui.InviteDetailView;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请列表
 */
public class InviteListFragment extends PullRefreshListFragment<MyInviteFriendItem> {

    /**
     * Package-private because EmptyViewClickListener reaches it directly to hide the empty view.
     */
    PullToRefreshListViewWithEmpty listView;

    private InviteListAdapter adapter;

    /**
     * Zero-based index of the last requested page. It is rolled back by one when a further page
     * fails or comes back empty, so the next load asks for the same page again.
     */
    private int page = 0;

    /**
     * Inviter record from the server, kept until it can be placed in credit order among the listed
     * friends.
     */
    private MyInviteFriendItem pendingItem = null;

    /**
     * May stay null, for example when the host activity has no action bar, in which case both
     * animation methods do nothing.
     */
    private ActionBarItem refreshItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = super.onCreateView(inflater, container, savedInstanceState);

        EventBus.getDefault().register(this);

        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any failure while unregistering is swallowed so that view teardown still completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {

        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshable_list_view, container, false);
    }

    @Override
    protected PullToRefreshBase findPullToRefreshView(View contentView) {
        listView = (PullToRefreshListViewWithEmpty) contentView.findViewById(R.id.list);
        // Pull-down and pull-up are turned off, leaving only loading on scroll.
        // InviteListRefreshListener maps pull-down to a first-page load and pull-up to the next
        // page.
        listView.setPullRefreshEnabled(false);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new InviteListRefreshListener(this));
        listView.setPadding(
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium),
                0,
                ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium),
                0);
        listView.getEmptyView().setText(R.string.my_invite_empty);
        // Tapping the empty view retries from page 0.
        listView.getEmptyView().setOnClickListener(new EmptyViewClickListener(this));

        final ListView list = (ListView) listView.getRefreshableView();
        list.setCacheColorHint(0);
        list.setSelector(R.drawable.transparent);
        list.setDivider(null);
        list.setDividerHeight(0);
        list.setVerticalScrollBarEnabled(true);
        // The header reuses InviteDetailView, the row view type, so its name, credit and point
        // titles line up with the rows below.
        final View headerView = LayoutInflater.from(getContext()).inflate(R.layout.header_invite_friend, null);
        final InviteDetailView headerItemView = (InviteDetailView) headerView.findViewById(R.id.invite_detail_view_header);
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) headerItemView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ResourceUtils.getDimensionPixelSize(R.dimen.invite_detail_item_height);
        headerItemView.setTextColor(ResourceUtils.getColor(R.color.text_color_primary));
        headerItemView.setTextSize(ResourceUtils.getDimensionPixelSize(R.dimen.text_size_small));
        headerItemView.setFakeBold(true);
        headerItemView.setValues(
                getString(R.string.my_invite_name),
                getString(R.string.credit_name_4_invite_list),
                getString(R.string.point_name));
        // The header is added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        list.addHeaderView(headerView);

        adapter = new InviteListAdapter(getActivity());
        // The adapter shares the items list itself, so changing items and then calling
        // notifyDataSetChanged updates the rows.
        adapter.setItems(items);
        list.setAdapter(adapter);

        return listView;
    }

    public void setRefreshItem(ActionBarItem refreshItem) {
        this.refreshItem = refreshItem;
    }

    public void startRefreshAnimation() {
        if (refreshItem != null) {
            final ActionBarItemSelectListener itemSelectListener = refreshItem.getClickListener();
            if (itemSelectListener instanceof RefreshActionItemView) {
                ((RefreshActionItemView) itemSelectListener).showProgress();
            }
        }
    }

    public void stopRefreshAnimation() {
        if (refreshItem != null) {
            final ActionBarItemSelectListener itemSelectListener = refreshItem.getClickListener();
            if (itemSelectListener instanceof RefreshActionItemView) {
                ((RefreshActionItemView) itemSelectListener).showText();
            }
        }
    }

    /**
     * Called from the action bar refresh. It always restarts at page 0, which replaces the whole
     * list.
     */
    public void reload() {
        startRefreshAnimation();
        loadPage(true);
    }

    @Override
    protected void refreshData() {
        // Only fetches when nothing is shown yet, so returning to the tab does not refetch loaded
        // data.
        if (items == null || items.isEmpty()) {
            loadPage(true);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(InviteListResult result) {
        // A result that arrives after the activity is gone or finishing is dropped without
        // touching views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // A null items list means failure: the job was cancelled, parsing failed, or there was no
        // response. Example: if page 2 fails, page drops to 1, and the next scroll load asks for
        // page 2 again.
        if (result.items == null) {
            onRefreshComplete(page == 0);
            if (page > 0) {
                page--;
            }
            stopRefreshAnimation();
            ResourceUtils.showToast(getActivity(), R.string.toast_data_load_error);
        } else {
            // 请求成功。
            if (page == 0 || (pendingItem == null && result.inviter != null)) {
                pendingItem = result.inviter;
            }

            if (page == 0) {
                items.clear();
            }

            // With an empty first page, page becomes -1, so the next scroll load computes page 0.
            // An inviter still pending goes at the very end because no rows remain to compare
            // with.
            if (result.items.isEmpty()) {
                // 翻页请求得到的列表为空，放回上次的页数。
                page--;

                if (pendingItem != null) {
                    items.add(new MyInviteFriendItem(pendingItem));
                    pendingItem = null;
                }
            } else {
                // Rows are placed by credit, highest first. With page credits 50, 40, 30, an
                // inviter with 60 goes before this page, one with 35 is inserted inside it, and
                // one with 20 waits for the next page.
                if (pendingItem != null) {
                    final int firstCredit = result.items.get(0).credit;
                    if (pendingItem.credit > firstCredit) {
                        items.add(new MyInviteFriendItem(pendingItem));
                        pendingItem = null;
                    } else if (pendingItem.credit >= result.items.get(result.items.size() - 1).credit
                            && pendingItem.credit <= firstCredit) {
                        // 查找插入位置
                        int position = Collections.binarySearch(result.items, pendingItem);
                        if (position < 0) {
                            position = -position - 1;
                        }
                        result.items.add(position, new MyInviteFriendItem(pendingItem));
                        pendingItem = null;
                    } else {
                        // The inviter ranks below this whole page. It is appended only when no
                        // further page will come, and otherwise it stays pending.
                        if (!result.hasMore) {
                            result.items.add(new MyInviteFriendItem(pendingItem));
                            pendingItem = null;
                        }
                    }
                }

                items.addAll(result.items);
            }

            onRefreshComplete(items.isEmpty());
            stopRefreshAnimation();
            // Passes on the hasMore flag that InviteLoadTask derived from the page size.
            listView.setHasMoreData(result.hasMore);
            adapter.notifyDataSetChanged();
        }
    }

    final void loadPage(boolean refresh) {
        // Without a network no job is queued and page is left unchanged. The refresh state and
        // animation are just ended.
        if (!KeyboardUtils.isNetworkAvailable(getActivity())) {
            onRefreshComplete(refresh);
            stopRefreshAnimation();
        } else {
            if (refresh) {
                // A refresh resets to page 0, and a scroll load advances one page. The result
                // comes back asynchronously through onEventMainThread.
                page = 0;
            } else {
                page++;
            }
            CoolWifi.addJob(new InviteLoadTask(page));
        }
    }

    /**
     * A static job that holds only the page number and reports back solely by posting to EventBus.
     * It requires network and uses the medium backoff delay from BackoffDelays.
     */
    private static class InviteLoadTask extends BaseTask {

        private static final long serialVersionUID = 3029025011584054069L;

        private final int page;

        InviteLoadTask(int page) {
            super(new Params(BackoffDelays.DELAY_MEDIUM).requireNetwork());
            this.page = page;
        }

        @Override
        protected void onCancel() {
            // A cancelled job posts a result with null items, so the fragment treats it as a
            // failure and rolls back page.
            EventBus.getDefault().post(new InviteListResult());
        }

        @Override
        public void onRun() throws Throwable {
            // A null response is replaced by an empty result, which again means failure.
            InviteListResult result = (InviteListResult) new InviteHistoryRequest(page).executePost();
            if (result == null) {
                result = new InviteListResult();
            }

            if (result.items != null) {
                // A full page of 20 rows means more may follow, and fewer marks the last page: 20
                // gives true, 13 gives false. The 20 matches the row count that
                // InviteHistoryRequest sends.
                result.hasMore = (result.items.size() >= 20);
            }

            EventBus.getDefault().post(result);
        }
    }

    private static class InviteHistoryRequest extends BaseHttpTask {

        private final int page;

        InviteHistoryRequest(int page) {
            super("invitehis");
            this.page = page;
        }

        @Override
        protected Object parseResult(ApiResult result, ApiResponse response) {
            return parseInviteList(result, response);
        }

        @Override
        protected String getRequestData() {
            // The request body carries the page index and 20 rows per page. The inviter_info flag
            // is sent only for page 0.
            final JSONObject requestDataObj = new JSONObject();
            try {
                requestDataObj.put("page", page);
                requestDataObj.put("row", 20);
                if (page == 0) {
                    requestDataObj.put("inviter_info", 1);
                }
            } catch (JSONException e) {

            }
            return requestDataObj.toString();
        }

        /**
         * Returns null unless the status is 0 and the data list is non-empty; only its first
         * object is read. A count of 0 gives an empty list, which counts as success. An items
         * array whose length differs from number gives null. Rows that parse to null are skipped,
         * which lowers the size that InviteLoadTask compares with 20.
         */
        protected InviteListResult parseInviteList(ApiResult result, ApiResponse response) {
            InviteListResult resp = null;

            if (response != null && response.getStatus() == 0) {
                final List<JSONObject> dataList = response.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    final JSONObject root = dataList.get(0);
                    resp = new InviteListResult();
                    try {
                        // inviter_info is read with optJSONObject, so it may be absent. The parse
                        // flag is true here and false for ordinary rows.
                        resp.inviter = MyInviteFriendItem.parseJson(root.optJSONObject("inviter_info"), true);

                        final int number = root.getInt("number");
                        if (number == 0) {
                            resp.items = new ArrayList<MyInviteFriendItem>(0);
                        } else {
                            final JSONArray items = root.getJSONArray("items");
                            if (items == null || items.length() != number) {
                                resp = null;
                            } else {
                                final List<MyInviteFriendItem> friends = new ArrayList<MyInviteFriendItem>(number);
                                for (int i = 0; i < number; i++) {
                                    final MyInviteFriendItem bean = MyInviteFriendItem.parseJson(items.getJSONObject(i), false);
                                    if (bean != null) {
                                        friends.add(bean);
                                    }
                                }
                                resp.items = friends;
                            }
                        }
                    } catch (JSONException e) {
                        // A missing number or items field, or a malformed row, turns the whole
                        // page into a failure.
                        resp = null;
                    }
                }
            }

            return resp;
        }
    }

    private static class InviteListAdapter extends BaseListAdapter<MyInviteFriendItem> {

        /**
         * Both colours are resolved once, when the class is first initialized.
         */
        private static final int highlightColor = ResourceUtils.getColor(R.color.invite_detail_highlight);
        private static final int textColor = ResourceUtils.getColor(R.color.text_color_primary);

        InviteListAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View itemView;
            if (convertView == null) {
                itemView = getInflater().inflate(R.layout.invite_detail_view, parent, false);
            } else {
                itemView = convertView;
            }

            final MyInviteFriendItem item = getItem(position);
            if (item != null && itemView instanceof InviteDetailView) {
                final InviteDetailView itemDetailView = (InviteDetailView) itemView;
                // Rows marked selected are drawn in the highlight colour, and all others in the
                // primary text colour.
                itemDetailView.setNumericValues(item.name, item.credit, item.point);
                itemDetailView.setTextColor(item.selected ? highlightColor : textColor);
            }

            // The background is set on every call, so a recycled row loses a stale stripe. Adapter
            // positions exclude the header, so the first data row (position 0) is striped.
            itemView.setBackgroundResource((position % 2 == 0) ? R.drawable.invite_detail_bg : 0);

            return itemView;
        }
    }

    /**
     * A null items value signals failure. hasMore defaults to true and is recomputed by
     * InviteLoadTask only when items is non-null.
     */
    private static class InviteListResult {
        List<MyInviteFriendItem> items;
        MyInviteFriendItem inviter;
        boolean hasMore = true;
    }
}
