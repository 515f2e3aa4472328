/*
 * Explore tab screen: a header with an auto-playing image banner and two buttons above a list of
 * explore items. The root view is inflated once and reused across onCreateView calls. The first
 * call builds the list and banner and starts a background load; later calls only queue an
 * ExploreTask refresh. Results arrive on the main thread through EventBus as ExploreResult,
 * replace the list when its contents changed, and are cached. Banner images that fail are tracked
 * and reloaded when a connectivity broadcast reports the network back.
 */
package com.pelvevik.coolwifi.explore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.banner.BannerItem;
import com.pelvevik.coolwifi.banner.BannerManager;
import com.pelvevik.coolwifi.creditwall.CreditWallCache;
import com.pelvevik.coolwifi.fragment.MainActionBarFragment;
import com.pelvevik.coolwifi.home.MainActionBarView;
import com.pelvevik.coolwifi.share.InviteActivity;
import com.pelvevik.coolwifi.task.ExploreTask;
import com.pelvevik.coolwifi.ui.WebImageView;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class ExploreFragment extends MainActionBarFragment {
    public static final String TAG = "ExploreFragment";

    private static final boolean DEBUG = false;
    /**
     * 自动播放间隔
     */
    private static final long AUTO_PLAY_INTERVAL_MS = 3000L;

    /**
     * 默认横幅图片（无横幅数据时）
     */
    private static final String DEFAULT_BANNER_URL = "http://assets.example/explore_banner_default.png";

    static final String TURNTABLE_URL = "http://" + CoolWifi.apiHost + "activity/turntable/";

    /**
     * 根布局
     */
    private ViewGroup rootView;

    /**
     * ListView 控件
     */
    private ListView listView;

    /**
     * “发现项”数据列表
     */
    private ArrayList<ExploreItem2> items;

    /**
     * Wraps the same items list the fragment owns, so updateItems changes what it shows and
     * notifyDataSetChanged redraws it.
     */
    private ExploreAdapter adapter;

    private ConnectivityReceiver connectivityReceiver;

    private MainActionBarView actionBarView;

    /**
     * Read once when the view is first built; when true, type 1 items are dropped from every
     * result.
     */
    private boolean hideCreditWallItems;

    /**
     * Banner image views whose load failed and are waiting for a reload. The connectivity receiver
     * is registered whenever this list is non-empty and unregistered each time it empties.
     */
    private List<WebImageView> loadingImages = new ArrayList<>();
    private boolean receiverRegistered = false;

    private ConvenientBanner<BannerItem> bannerPager;

    private List<BannerItem> bannerItems;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView survives view destruction until onDestroy, so a recreated view reuses the same
        // hierarchy instead of inflating again.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.fragment_explore, container, false);
            actionBarView = new MainActionBarView(getActivity());
            // Inserted at index 0 so the action bar sits above the inflated content.
            rootView.addView(actionBarView, 0,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ResourceUtils.getDimensionPixelOffset(R.dimen.action_bar_height)));
            initList();

            // Set before the EventBus registration below, so the filter is in place before any
            // result can be delivered.
            hideCreditWallItems = CreditWallCache.isDisabled();

            initBannerLoad();

        } else {
            // A reused view only asks for fresh data, and only when the network is connected.
            refreshBanners();
        }
        // A reused rootView may still be attached to the previous container; detaching it lets the
        // caller attach it again without an already-has-parent error.
        ViewParent parent = rootView.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        //事件总线注册
        de.greenrobot.event.EventBus.getDefault().register(this);
        return rootView;
    }

    @Override
    protected MainActionBarView getActionBarView() {
        return actionBarView;
    }

    private void initList() {
        // Header views are set up before the list is looked up and given its adapter.
        initHeader();
        listView = (ListView) rootView.findViewById(R.id.list);
        // Rows are separated by gray_white strips of padding_small_more height, with header and
        // footer dividers turned off.
        listView.setDivider(ResourceUtils.getColorDrawable(R.color.gray_white));
        listView.setDividerHeight(ResourceUtils.getDimensionPixelOffset(R.dimen.padding_small_more));
        listView.setHeaderDividersEnabled(false);
        listView.setFooterDividersEnabled(false);
        items = new ArrayList<>();
        adapter = new ExploreAdapter(getActivity(), items);

        adapter.setListener(createItemListener());
        listView.setAdapter(adapter);
    }

    @NonNull
    private View initHeader() {
        View root = rootView.findViewById(R.id.header);
        initBanner();
        View.OnClickListener listener = createHeaderClickListener();
        root.findViewById(R.id.market).setOnClickListener(listener);
        root.findViewById(R.id.fortune_wheel).setOnClickListener(listener);

        return root;
    }

    @NonNull
    private ExploreAdapter.ExploreItemListener createItemListener() {
        return new ExploreItemClickListener(this);
    }

    @NonNull
    private View.OnClickListener createHeaderClickListener() {
        return new ExploreButtonListener(this);
    }

    /**
     * Queues an ExploreTask only when connected; its result comes back through onEventMainThread.
     */
    final void refreshBanners() {
        if (KeyboardUtils.isNetworkConnected(getActivity())) {
            CoolWifi.addJob(new ExploreTask());
        }
    }

    private void initBannerLoad() {
        BackgroundExecutor.execute(new ExploreLoadRunnable(this));
    }

    /**
     * Null or empty results are ignored, so an empty reply never clears the list. When the items
     * change, the adapter is refreshed and a copy of the list is cached, so later edits to items
     * do not touch the cached list.
     */
    public void onEventMainThread(ExploreTask.ExploreResult result) {
        if (result != null
                && result.items != null && !result.items.isEmpty()) {
            if (updateItems(result.items)) {
                adapter.notifyDataSetChanged();
                if (!items.isEmpty()) {
                    ExploreCache.saveCache(new ArrayList<>(items));
                }
            }

            // The empty view is attached the first time a result leaves the adapter empty, which
            // can happen once type 1 items are filtered out.
            if (adapter.getCount() <= 0 && listView.getEmptyView() == null) {
                View emptyTv = rootView.findViewById(R.id.empty);
                listView.setEmptyView(emptyTv);
            }
        }
    }

    /**
     * Filters, then compares the lists as sets. Example: current [A,B] against new [B,A] is no
     * change, while new [A,B,C] fails items.containsAll and replaces the list. Order and
     * duplicates are ignored, so [A,A,B] against [A,B] is unchanged. The filter removes entries
     * from newItems itself, so the caller's list changes too.
     */
    private boolean updateItems(List<ExploreItem2> newItems) {
        if (hideCreditWallItems) {
            List<ExploreItem2> toRemove = new ArrayList<>();
            for (ExploreItem2 item : newItems) {
                // Type 1 entries are the ones hidden when hideCreditWallItems is set.
                if (item.getType() == 1) {
                    toRemove.add(item);
                }
            }
            if (!toRemove.isEmpty()) {
                newItems.removeAll(toRemove);
            }
        }

        // Starts true so a first non-empty result fills the empty list; an empty result against an
        // empty list counts as no change.
        boolean changed = true;
        if (!items.isEmpty()) {
            changed = !items.containsAll(newItems);
            if (!changed) {
                changed = !newItems.containsAll(items);
            }
        } else if (newItems.isEmpty()) {
            changed = false;
        }
        if (changed) {
            items.clear();
            items.addAll(newItems);
        }
        return changed;
    }

    private void initBanner() {
        bannerItems = loadBannerItems();

        // Height is a third of the screen width, e.g. 1080 px wide gives 360 px.
        int bannerHeight = DisplayUtils.getScreenWidth(getActivity()) / 3;
        bannerPager = (ConvenientBanner) rootView.findViewById(R.id.convenient_banner);
        bannerPager.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight));
        bannerPager.a(new BannerHolderCreator(this), bannerItems);
        updateBannerIndicator();
    }

    private void updateBannerIndicator() {
        // With fewer than two banners, manual paging is turned off and the dot drawables are not
        // applied.
        if (bannerItems.size() < 2) {
            bannerPager.setManualPageable(false);
        } else {
            bannerPager.setManualPageable(true);
            bannerPager.a(new int[]{R.drawable.intro_dot_banner, R.drawable.intro_dot_current_banner});
        }
    }

    private List<BannerItem> loadBannerItems() {
        List<BannerItem> items = BannerManager.getInstance().getItems();
        // When the manager has no banners, a single fallback banner is added that opens
        // InviteActivity, so the pager is never empty.
        if (items.isEmpty()) {
            BannerItem defaultItem = new BannerItem();
            defaultItem.imgUrl = DEFAULT_BANNER_URL;
            defaultItem.command = new Intent(getActivity(), InviteActivity.class);
            items.add(defaultItem);
        }
        return items;
    }

    // 绑定Banner数据和View
    private void bindBanner(final BannerView bannerView, BannerItem item) {
        // Progress 0 shows the loading group, and clearing the drawable removes any previous image
        // before the new load starts.
        bannerView.setProgress(0);
        WebImageView webImageView = (WebImageView) bannerView.getImageView();
        webImageView.setImageDrawable(null);
        webImageView.load(item.imgUrl,
                new BannerImageListener(this, bannerView),
                new BannerProgressListener(this, bannerView));
    }

    /**
     * Duplicates are skipped, so a view that fails twice is reloaded once per connectivity change.
     */
    private void addLoadingImage(WebImageView webImageView) {
        if (!loadingImages.contains(webImageView)) {
            loadingImages.add(webImageView);
        }
        // Safe to call repeatedly because registerConnectivityReceiver checks receiverRegistered.
        registerConnectivityReceiver();
    }

    /**
     * A failed banner image is kept for a reload when the network comes back.
     */
    void onBannerLoadingFailed(WebImageView webImageView) {
        addLoadingImage(webImageView);
    }

    void onBannerLoadingComplete(WebImageView webImageView) {
        removeLoadingImage(webImageView);
    }

    private void removeLoadingImage(WebImageView webImageView) {
        loadingImages.remove(webImageView);
        // Unregisters as soon as no failed image remains.
        if (loadingImages.isEmpty()) {
            unregisterConnectivityReceiver();
        }
    }

    private void clearLoadingImages() {
        loadingImages.clear();
        unregisterConnectivityReceiver();
    }

    private void registerConnectivityReceiver() {
        // The flag keeps the same receiver from being registered twice; the receiver object is
        // created once and kept until onDestroy drops it.
        if (!receiverRegistered) {
            receiverRegistered = true;
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered on the application context, so it outlives the view; clearLoadingImages
            // in onDestroy unregisters it.
            CoolWifi.getAppContext().registerReceiver(connectivityReceiver, filter);
        }
    }

    private void unregisterConnectivityReceiver() {
        if (receiverRegistered) {
            receiverRegistered = false;
            if (connectivityReceiver != null) {
                CoolWifi.getAppContext().unregisterReceiver(connectivityReceiver);
            }
        }
    }

    /**
     * Reloads every failed image, then refreshes the list adapter too. The images stay in
     * loadingImages until onBannerLoadingComplete removes them.
     */
    private void refreshLoadingImages() {
        if (!loadingImages.isEmpty()) {
            for (WebImageView wiv : loadingImages) {
                wiv.reload();
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stale banner set discards pending reloads and rebinds the pager to fresh items.
        // Otherwise, pending failed images are reloaded right away if the network is up.
        if (BannerManager.getInstance().isStale()) {
            if (!loadingImages.isEmpty()) {
                clearLoadingImages();
            }
            bannerItems = loadBannerItems();
            bannerPager.a(bannerItems);
            updateBannerIndicator();
        } else {
            if (receiverRegistered && KeyboardUtils.isNetworkAvailable()) {
                refreshLoadingImages();
            }
        }
        // The interval constant is passed only when there are two or more banners.
        if (null != bannerPager && bannerItems.size() > 1) {
            bannerPager.a(AUTO_PLAY_INTERVAL_MS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerPager != null) {
            bannerPager.c();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each created view subscribes once and
        // is unsubscribed when its view goes.
        de.greenrobot.event.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending reloads and unregisters the app-context receiver; clearing rootView makes
        // the next onCreateView inflate afresh.
        clearLoadingImages();
        connectivityReceiver = null;
        rootView = null;
    }

    @Override
    public boolean handleIntent(Intent intent) {
        // Never consumes intents.
        return false;
    }

    //广告栏加载
    class BannerHolder implements com.bigkoo.convenientbanner.d_2.a_2<BannerItem> {

        /**
         * Keeps the view made in a(Context) for the later binding call, so each holder serves one
         * view.
         */
        private BannerView bannerView;

        @Override
        public View a(Context context) {
            bannerView = new BannerView(context);
            bannerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return bannerView;
        }

        @Override
        public void a(final Context context, int position, final BannerItem itemData) {
            // Binds the item into the view created above and attaches a click listener for that
            // item.
            bindBanner(bannerView, itemData);
            bannerView.setOnClickListener(new BannerClickListener(this, context, itemData));
        }
    }

    private final class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Null intents are ignored, and only connectivity changes with the network available
            // trigger reloads, so a disconnect does nothing.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                if (KeyboardUtils.isNetworkAvailable()) {
                    refreshLoadingImages();
                }
            }
        }
    }
}
