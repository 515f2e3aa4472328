/*
 * Lists the user's video subscriptions and lets each one be turned on or off. Requests go out as
 * VideoSubscribeJob instances through CoolWifi.addJob, and results come back on EventBus as
 * VideoSubscribeState events, handled on the main thread. An event with a channel is the result of
 * toggling one item and is matched against pendingRequests. An event without a channel carries the
 * whole list. The adapter draws each row's button from the item's subscribe count: 0, 1, or 2
 * while a request is in flight.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.BaseActivity;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.AccountManager;
import com.pelvevik.coolwifi.task.VideoSubscribeJob;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.ui.ProgressColorButton;
import com.pelvevik.coolwifi.ui.loading.LoadingView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SubscribeManageActivity extends BaseActivity {

    LoadingView loadingView;

    private ListView listView;
    private EmptyView emptyView;

    SubscriptionAdapter adapter;

    /**
     * Maps a channel to the item that is waiting for its toggle result; onEventMainThread removes
     * the entry, and a result with no matching entry is ignored.
     */
    Map<String, SubscribeInfo> pendingRequests = new ConcurrentHashMap<String, SubscribeInfo>();

    private de.greenrobot.event.EventBus eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_manage);
        // The activity finishes here before eventBus is set, which is why onDestroy wraps
        // unregister in a catch-all.
        if (!AccountManager.getInstance().isLoggedIn()) {
            finish();
            return;
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);

        listView = (ListView) findViewById(R.id.list);
        adapter = new SubscriptionAdapter(this);
        adapter.setClickListener(new SubscribeItemClickListener(this));
        listView.setAdapter(adapter);

        eventBus = de.greenrobot.event.EventBus.getDefault();
        eventBus.register(this);
        loadingView.show();
        // The loading view appears right away, and the first fetch runs 100 ms later through
        // SubscribeRefreshRunnable.
        loadingView.postDelayed(new SubscribeRefreshRunnable(this), 100);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            eventBus.unregister(this);
        } catch (Throwable ignored) {

        }
    }

    public void onEventMainThread(VideoSubscribeJob.VideoSubscribeState event) {
        if (event.channel != null) {
            SubscribeInfo info = pendingRequests.remove(event.channel);
            if (info != null) {
                boolean subscribed = false;
                // Non-null videos means the request succeeded. On failure, for example when a
                // subscribe request (event.subscribed true) fails, the count goes back to 0.
                if (event.videos != null) {
                    subscribed = event.subscribed;
                } else {
                    // request failed: restore the previous state
                    subscribed = !event.subscribed;
                    ResourceUtils.showToast(this, R.string.toast_data_load_error);
                }
                // Setting the count to 0 or 1 also ends the spinner state that count 2 shows in
                // the row.
                info.setSubscribeCount(subscribed ? 1 : 0);
                adapter.notifyDataSetChanged();
            }
        } else {
            // An event without a channel is a list load: a null or empty list shows the empty view
            // together with an error toast.
            if (event.videos == null || event.videos.isEmpty()) {
                updateViews(true);
                ResourceUtils.showToast(this, R.string.toast_data_load_error);
            } else {
                updateViews(false);
                adapter.setItems(event.videos);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns false and shows the empty view when there is no network. A null info fetches the
     * whole list; otherwise the job toggles the item, and the second argument is true when the
     * count is 0 (a count of 0 sends true, meaning a subscribe request).
     */
    private boolean requestSubscribe(SubscribeInfo info) {
        boolean success = true;
        if (!KeyboardUtils.isNetworkAvailable(this)) {
            updateViews(true);
            success = false;
        } else {
            VideoSubscribeJob job =
                    info == null ? new VideoSubscribeJob()
                            : new VideoSubscribeJob(
                            info.getAlbumId(), info.getSubscribeCount() == 0);
            CoolWifi.addJob(job);
        }
        return success;
    }

    /**
     * Static bridge that lets helper classes in the package start a request.
     */
    static boolean requestSubscribe(SubscribeManageActivity activity, SubscribeInfo info) {
        return activity.requestSubscribe(info);
    }

    /**
     * Hides the loading view and shows either the list or the empty view. The empty view is
     * inflated from its ViewStub only the first time it is needed and gets a retry click listener;
     * after that only its visibility changes.
     */
    private void updateViews(boolean showEmpty) {
        loadingView.hide();
        listView.setVisibility(showEmpty ? View.GONE : View.VISIBLE);
        if (showEmpty && emptyView == null) {
            emptyView = (EmptyView) ((ViewStub) findViewById(R.id.empty_view)).inflate();
            emptyView.setText(R.string.subscribe_empty);
            emptyView.setOnClickListener(new SubscribeRetryClickListener(this));
        }
        if (emptyView != null) {
            emptyView.setVisibility(showEmpty ? View.VISIBLE : View.GONE);
        }
    }


    static class SubscriptionAdapter extends ImageListAdapter<SubscribeInfo> {

        private View.OnClickListener clickListener;

        SubscriptionAdapter(Context context) {
            super(context, R.drawable.defalut_thumbnail);
        }

        void setClickListener(View.OnClickListener l) {
            clickListener = l;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.subscribe_manage_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            SubscribeInfo item = getItem(position);
            if (holder != null && item != null) {
                ImageView icon = (ImageView) holder.findView(R.id.icon);
                TextView title = (TextView) holder.findView(R.id.title);
                TextView desc = (TextView) holder.findView(R.id.subtitle);
                ProgressColorButton subButton = (ProgressColorButton) holder.findView(R.id.sub_button);
                // Every row shares one listener, and the item is stored as the button's tag so the
                // listener can tell which item was clicked.
                subButton.setOnClickListener(clickListener);
                subButton.setTag(item);

                getImageLoader().displayImage(item.getThumbnailUrl(), icon, getDisplayOptions());
                title.setText(item.getAlbumName());
                desc.setText(ResourceUtils.getString(R.string.subscribe_count,
                        new Object[]{Integer.valueOf(item.getPlayCount())}));
                // Any count other than 0, including 2 while pending, shows the unsubscribe label.
                subButton.setText(item.getSubscribeCount() == 0 ?
                        R.string.subscribe : R.string.unsubscribe);
                // A locked item gets a disabled button with no spinner, whatever its count.
                if (item.isLocked()) {
                    subButton.hideLoading();
                    subButton.setEnabled(false);
                } else {
                    subButton.setEnabled(true);
                    // Count 0 uses theme 0 and count 1 uses theme 1, while 2 shows a spinner; any
                    // other value leaves the recycled button's loading state and theme as they
                    // were.
                    switch (item.getSubscribeCount()) {
                        case 0:
                            subButton.hideLoading();
                            subButton.setTheme(0);
                            break;
                        case 1:
                            subButton.hideLoading();
                            subButton.setTheme(1);
                            break;
                        case 2:
                            subButton.showLoading();
                            break;
                    }
                }
            }
            // Returns the convertView it was given without changes; the views were found through
            // the holder.
            return convertView;
        }

        @Override
        public boolean isEnabled(int position) {
            // Rows cannot be clicked or selected themselves; only the sub button handles clicks.
            return false;
        }
    }



}
