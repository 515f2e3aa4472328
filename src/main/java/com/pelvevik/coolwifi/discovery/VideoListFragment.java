/*
 * Shows a multi-column, pull-to-refresh list of web videos. An empty list first runs
 * VideoCacheLoadRunnable. The resulting fromCache event either shows the cached videos and asks
 * the network for more to prepend, or starts a network prepend when the cache is empty. Network
 * loads go through requestVideos to a VideoInfoJob, and each VideoListEvent that comes back
 * updates cursor and inserts, appends or replaces items. A short banner reports how many videos
 * arrived.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.anim.ViewAnimations;
import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.pullrefresh.MultiColumnListView;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.task.VideoInfoJob;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.ui.ImageScrollListener;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshMultiColListViewWithEmpty;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;

public class VideoListFragment extends PullRefreshListFragment<VideoInfo> {
    private PullToRefreshMultiColListViewWithEmpty listView;

    /**
     * Stays null until showToast first inflates the video_toast stub.
     */
    TextView toastView;
    VideoAdapter adapter;

    /**
     * The cursor from the latest network event, sent back with each request. It starts out null.
     */
    private String cursor = null;

    /**
     * Posted on toastView 1 second after each showToast, and removed again whenever a new message
     * arrives first.
     */
    private Runnable hideToastRunnable;

    public static CharSequence getTitle() {
        return ResourceUtils.getText(R.string.discovery_video_title);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.discovery_video_list, container, false);
    }

    @Override
    protected PullToRefreshBase findPullToRefreshView(View contentView) {
        listView = (PullToRefreshMultiColListViewWithEmpty) contentView.findViewById(R.id.video_list);
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new VideoRefreshListener(this));
        listView.setOnScrollListener(new ImageScrollListener(com.nostra13.universalimageloader.core.ImageLoader.getInstance(), false, true));

        listView.getEmptyView().setIcon(R.drawable.ic_location_smile);
        listView.getEmptyView().setText(getString(R.string.discovery_empty, getTitle()));
        listView.getEmptyView().setOnClickListener(new VideoRetryClickListener(this));

        // Left padding goes on the wrapper, and top and right padding on the inner list. Turning
        // off clipToPadding lets items scroll through the top padding instead of being cut off at
        // it.
        listView.setPadding(DisplayUtils.dipToPx(getActivity(), 10.0F), 0, 0, 0);
        MultiColumnListView list = listView.getRefreshableView();
        list.setPadding(0, DisplayUtils.dipToPx(getActivity(), 4.0F), DisplayUtils.dipToPx(getActivity(), 10.0F), 0);
        list.setClipToPadding(false);
        list.setEdgeGlowTopEnabled(false);
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setSelector(R.drawable.transparent);
        list.setSmoothScrollbarEnabled(true);

        adapter = new VideoAdapter(getActivity());
        adapter.setItems(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new VideoItemClickListener(this));

        return listView;
    }

    private void loadCachedVideos() {
        BackgroundExecutor.execute(new VideoCacheLoadRunnable(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            de.greenrobot.event.EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
        }
    }

    public void onEventMainThread(VideoListEvent event) {
        if (listView == null || adapter == null) {
            return;
        }
        if (event.fromCache) {
            // Cached videos are shown at once, followed by a prepend request with the banner off.
            // With no cache, loadVideos starts a prepend with the banner on.
            boolean hasCachedData = (event.videos != null && !event.videos.isEmpty());
            if (hasCachedData) {
                onRefreshComplete(false);
                items.addAll(event.videos);
                adapter.notifyDataSetChanged();
                requestVideos(false, true, false);
            } else {
                loadVideos(true, true);
            }
            return;
        }

        // The cursor is stored even when the event counts as a failure, so the next request
        // carries what this event returned, possibly null.
        this.cursor = event.cursor;
        // Null videos, or an empty result in refresh mode, count as a failure: a toast is shown
        // and the list is left unchanged.
        if (event.videos == null || (event.mode == VideoListEvent.MODE_REFRESH && event.videos.isEmpty())) {
            ResourceUtils.showToast(getActivity(), R.string.toast_data_load_error);
            onRefreshComplete(adapter.getCount() == 0);
            return;
        }
        onRefreshComplete(false);

        // Only an append can stop scroll loading. An append of 12 videos sets it false, while
        // refresh and prepend leave it true.
        boolean hasMoreData = true;
        switch (event.mode) {
            case VideoListEvent.MODE_REFRESH:
                items.clear();
                items.addAll(event.videos);
                adapter.notifyDataSetChanged();
                // After the top of the list changes, the first items are handed on through
                // preloadThumbnails. Appends skip this step.
                preloadThumbnails();
                break;
            case VideoListEvent.MODE_PREPEND:
                if (!event.videos.isEmpty()) {
                    items.addAll(0, event.videos);
                    adapter.notifyDataSetChanged();
                    preloadThumbnails();
                }
                break;
            case VideoListEvent.MODE_APPEND:
                hasMoreData = (event.videos.size() >= 20);
                if (!event.videos.isEmpty()) {
                    items.addAll(event.videos);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
        listView.setHasMoreData(hasMoreData);
        // Appends never show the banner. A prepend of 5 shows the new-videos text with 5. An empty
        // prepend shows the nothing-new text only when showNewToast is set, and otherwise shows
        // nothing.
        if (event.mode != VideoListEvent.MODE_APPEND && (event.showNewToast || !event.videos.isEmpty())) {
            String text = event.videos.isEmpty() ?
                    ResourceUtils.getString(R.string.discovery_video_nothing_new) :
                    ResourceUtils.formatString(R.string.discovery_video_new,
                            new Object[] { event.videos.size() });
            showToast(text);
        }
    }

    private void showToast(String text) {
        if (toastView == null) {
            // The stub is inflated only once, and later calls reuse toastView.
            ViewStub viewStub = (ViewStub) getContentView().findViewById(R.id.video_toast);
            toastView = (TextView) viewStub.inflate();
            toastView.setBackgroundColor(0xFF99CC00);
            hideToastRunnable = new ToastHideRunnable(this);
        }
        toastView.setText(text);
        // Cancelling the pending hide means a second message within a second restarts the full
        // 1-second timer.
        toastView.removeCallbacks(hideToastRunnable);
        // The fade-in is used only on Honeycomb or later, and older versions just make the view
        // visible.
        if (AndroidVersion.hasHoneycomb()) {
            ViewAnimations.fadeIn(toastView, 300L);
        } else {
            toastView.setVisibility(View.VISIBLE);
        }
        toastView.postDelayed(hideToastRunnable, 1000L);
    }

    private void preloadThumbnails() {
        int size = items.size();
        int preloadSize = (size > 20) ? 20 : size;
        // subList is a view backed by items, so it is copied before going to the background
        // thread, where later changes to items cannot reach it. With 35 items, 20 are sent, and
        // with 7 items, all 7 are sent.
        ArrayList<VideoInfo> preloadVideos = new ArrayList<VideoInfo>(items.subList(0, preloadSize));
        BackgroundExecutor.submit(new SaveVideosRunnable(this, preloadVideos));
    }

    /**
     * User-triggered loads always ask for the banner.
     */
    final void loadVideos(boolean refresh, boolean prepend) {
        requestVideos(refresh, prepend, true);
    }

    private void requestVideos(boolean refresh, boolean prepend, boolean showNewToast) {
        // With no network, no job is queued and the refresh indicator is closed with the refresh
        // flag.
        if (!KeyboardUtils.isNetworkAvailable(getActivity())) {
            onRefreshComplete(refresh);
            return;
        }

        // requestVideos only ever chooses prepend or append.
        int mode = prepend ? VideoListEvent.MODE_PREPEND : VideoListEvent.MODE_APPEND;

        VideoListEvent params = new VideoListEvent();
        params.fromCache = false;
        params.cursor = this.cursor;
        params.mode = mode;
        params.showNewToast = showNewToast;
        if (adapter.getCount() > 0) {
            // A prepend sends the id of the first item and an append sends the id of the last, so
            // with 30 items an append sends item 29's id. An empty adapter leaves lastVideoId
            // null.
            int position = prepend ? 0 : adapter.getCount() - 1;
            VideoInfo video = adapter.getItem(position);
            if (video != null) {
                params.lastVideoId = video.id;
            }
        }

        CoolWifi.addJob(new VideoInfoJob(params));
    }

    @Override
    protected void refreshData() {
        // Only an empty list starts a load, and it always begins with the cache.
        if (items == null || items.isEmpty()) {
            scrollToTop(true);
            loadCachedVideos();
        }
    }

    /**
     * Binds each VideoInfo to a video_info_item cell with its title, hit count, source and
     * thumbnail.
     */
    public static class VideoAdapter extends ImageListAdapter<VideoInfo> {

        public VideoAdapter(Context context) {
            super(context, R.drawable.defalut_thumbnail);
        }

        @Override
        protected void configureOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder) {
            // RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4, which halves the memory
            // used by thumbnails, at the cost of alpha.
            builder.cacheOnDisk(true).cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.video_info_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            VideoInfo info = getItem(position);
            // Cells with no item or no holder are returned without being filled in.
            if (info == null || holder == null) {
                return convertView;
            }

            ImageView thumbnailView = (ImageView) holder.findView(R.id.thumbnail);
            TextView titleView = (TextView) holder.findView(R.id.title);
            TextView hitView = (TextView) holder.findView(R.id.video_hit);
            TextView sourceView = (TextView) holder.findView(R.id.video_source);

            titleView.setText(info.title);
            hitView.setText(info.hits);
            sourceView.setText(info.source);

            getImageLoader().displayImage(info.thumbnail, thumbnailView, getDisplayOptions(),
                    new HeightAdjustListener(this));
            return convertView;
        }
    }
}
