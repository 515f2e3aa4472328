/*
 * Shows a paged, pull-to-refresh list of web games. When the list is empty, refreshData runs
 * GameInfoLoadRunnable. Every result, whether from that runnable or from a GameListTask job, comes
 * back as a GameListParams event on the main thread, and onEventMainThread merges it into items.
 * An event with refresh set then starts a network fetch of page 0. Pull-down and the empty-view
 * retry reload page 0, and loading more fetches the next page. The page counter is shared by
 * requestGames and the event handler, so the fragment stays registered on the EventBus from
 * onCreate to onDestroy.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.task.GameListTask;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class GameListFragment extends PullRefreshListFragment<GameInfo> {

    private PullToRefreshListViewWithEmpty listView;
    /**
     * Package-visible so GameItemClickListener can look up the tapped row's GameInfo.
     */
    GameAdapter adapter;

    /**
     * The last page requested from the network, where 0 is the first page. requestGames moves it
     * before the job runs, and onEventMainThread steps it back when that page fails or comes back
     * empty.
     */
    private int page = 0;

    public static CharSequence getTitle() {
        return ResourceUtils.getText(R.string.discovery_game_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before any view exists, which is why onEventMainThread ignores
        // events until listView and adapter are set.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception thrown while unregistering is swallowed, so teardown continues.
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable t) {

        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshable_list_view, container, false);
    }

    @Override
    protected PullToRefreshBase findPullToRefreshView(View contentView) {
        listView = (PullToRefreshListViewWithEmpty) contentView.findViewById(R.id.list);
        // Pull-down refresh and scroll-to-end loading are on, and the pull-up gesture is off.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new GameRefreshListener(this));
        // With Universal Image Loader's PauseOnScrollListener, image loading keeps running during
        // a normal scroll and pauses only while the list is flinging.
        listView.setOnScrollListener(new com.nostra13.universalimageloader.core.listener.PauseOnScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));

        listView.getEmptyView().setIcon(R.drawable.ic_location_smile);
        listView.getEmptyView().setText(getString(R.string.discovery_empty, getTitle()));
        // Tapping the empty view retries from page 0 over the network.
        listView.getEmptyView().setOnClickListener(new GameRetryClickListener(this));

        // Left padding goes on the pull-to-refresh wrapper and right padding on the inner list, so
        // rows are inset by padding_medium on both sides.
        listView.setPadding(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), 0, 0, 0);
        ListView list = listView.getRefreshableView();
        list.setPadding(0, 0, ResourceUtils.getDimensionPixelOffset(R.dimen.padding_medium), 0);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(true);
        list.setVerticalScrollBarEnabled(true);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setSelector(R.drawable.transparent);
        list.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
        list.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.list_divider_height));

        adapter = new GameAdapter(getActivity());
        // The action button and the whole row have separate listeners: the button opens the play
        // URL and the row opens the detail URL.
        adapter.setClickListener(new GameItemActionListener(this));
        adapter.setItems(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new GameItemClickListener(this));

        return listView;
    }

    @Override
    protected void refreshData() {
        // Only an empty list starts a load, so coming back to a filled list keeps its contents.
        // The load goes through requestGames with fromCache set.
        if (items == null || items.isEmpty()) {
            scrollToTop(true);
            requestGames(true, true);
        }
    }

    final void requestGames(boolean refresh, boolean fromCache) {
        // The fromCache path neither checks the network nor touches page.
        if (fromCache) {
            // cached games are loaded off the main thread and posted back as an event
            BackgroundExecutor.execute(new GameInfoLoadRunnable(this));
        } else if (!KeyboardUtils.isNetworkAvailable(getActivity())) {
            // With no network, page stays unchanged and no job is queued.
            onRefreshComplete(false);
        } else {
            // A refresh restarts at page 0. Otherwise the next page is requested, for example page
            // 2 becomes 3 before GameListTask(3, false) is queued.
            if (refresh) {
                page = 0;
            } else {
                page++;
            }
            CoolWifi.addJob(new GameListTask(page, fromCache));
        }
    }

    /**
     * Because of EventBus's onEventMainThread naming, this runs on the main thread. Events that
     * arrive before the view is built are dropped.
     */
    public void onEventMainThread(GameListTask.GameListParams params) {
        if (listView == null || adapter == null) {
            return;
        }
        // A null item list means the load failed. Only a failure with refresh unset shows a toast
        // and undoes the page step, for example from 3 back to 2. A failed refresh event changes
        // nothing here, but it still triggers the network fetch below.
        if (params.items == null) {
            if (!params.refresh) {
                ResourceUtils.showToast(getActivity(), R.string.toast_data_load_error);
                if (page > 0) {
                    page--;
                }
                onRefreshComplete(adapter.getCount() == 0);
            }
        } else {
            if (params.items.isEmpty()) {
                // An empty page gives nothing to show, so page steps back, e.g. from 3 to 2, and
                // the next scroll-load asks for 3 again. It never goes below 0. An empty first
                // page clears the list.
                if (page > 0) {
                    page--;
                } else {
                    items.clear();
                }
            } else {
                // Page 0 replaces the list and later pages append to it. For example, page 0 with
                // 20 games clears the list and adds 20, then page 1 with 5 games gives 25.
                if (page == 0) {
                    items.clear();
                }
                items.addAll(params.items);
            }
            onRefreshComplete(items.isEmpty());
            // A page of at least 20 games is treated as full, so more may follow. A page of 20
            // keeps scroll loading on, and a page of 19 turns it off.
            listView.setHasMoreData(params.items.size() >= 20);
            adapter.notifyDataSetChanged();
        }
        // after the cached list, fetch a fresh one from the network
        if (params.refresh) {
            requestGames(true, false);
        }
    }

    /**
     * Binds each GameInfo to a credit_wall_item row. The point and credit badges are hidden, and
     * the action button becomes the blue web-game button carrying the game as its tag.
     */
    static class GameAdapter extends ImageListAdapter<GameInfo> {
        private View.OnClickListener clickListener;

        GameAdapter(Context context) {
            super(context, R.drawable.defalut_thumbnail);
        }

        @Override
        protected void configureOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder) {
            builder.cacheOnDisk(true).cacheInMemory(true);
        }

        /**
         * Must be set before rows are bound, because bindView reads this field each time it binds
         * a row.
         */
        void setClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.credit_wall_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            GameInfo info = getItem(position);
            // Rows with no item or no holder are returned without being filled in.
            if (info == null || holder == null) {
                return convertView;
            }
            ImageView iconView = (ImageView) holder.findView(R.id.icon);
            TextView nameView = (TextView) holder.findView(R.id.name);
            TextView descView = (TextView) holder.findView(R.id.desc);
            RatingBar ratingView = (RatingBar) holder.findView(R.id.rating);
            ColorButton pointView = (ColorButton) holder.findView(R.id.point);
            ColorButton creditView = (ColorButton) holder.findView(R.id.credit);
            ColorButton actionButton = (ColorButton) holder.findView(R.id.action_btn);

            nameView.setText(info.name);
            descView.setText(info.description);
            ratingView.setRating(info.rating);
            pointView.setVisibility(View.GONE);
            creditView.setVisibility(View.GONE);

            getImageLoader().displayImage(info.image, iconView, getDisplayOptions());

            actionButton.setText(R.string.credit_wall_web_game);
            actionButton.setBackgroundResource(R.drawable.btn_blue);
            // The tag is how GameItemActionListener finds out which game was tapped.
            actionButton.setTag(info);
            actionButton.setOnClickListener(clickListener);
            return convertView;
        }
    }
}
