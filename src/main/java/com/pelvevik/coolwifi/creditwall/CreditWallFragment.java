/*
 * Shows the credit wall items of one type in a pull-to-refresh list. The first refresh on an empty
 * list calls loadData with force set, which reads the cached items on a background thread and
 * posts them as a CreditWallParams event; when a result carries the refresh flag,
 * onEventMainThread shows it and then queues a network CreditWallTask for page 0. Network pages
 * arrive through the same handler, and a non-refresh first page is written back to the cache.
 * While its view exists, the fragment stays bound to DownloadExtService. The connection fills
 * downloadService and the adapter's download maps, which decide the action button labels and the
 * item state sent to the detail page.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.util.BackgroundExecutor;
import com.pelvevik.android.widget.ColorButton;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.account.TaskRuleManager;
import com.pelvevik.coolwifi.download.ext.DownloadEvent;
import com.pelvevik.coolwifi.download.ext.DownloadExtService;
import com.pelvevik.coolwifi.download.ext.DownloadInfo;
import com.pelvevik.coolwifi.download.ext.MonitorService;
import com.pelvevik.coolwifi.download.ext.OperationResult;
import com.pelvevik.coolwifi.fragment.PullRefreshListFragment;
import com.pelvevik.coolwifi.task.CreditWallTask;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.ui.pullrefresh.PullToRefreshListViewWithEmpty;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.Map;

public class CreditWallFragment extends PullRefreshListFragment<CreditWallItem> {

    private static final String ARG_KEY_TYPE = "type";

    public static final int TYPE_GAME = 0;
    public static final int TYPE_APP = 1;

    private PullToRefreshListViewWithEmpty listView;

    /**
     * Stays -1 until onCreate reads the argument; loadData reads it again if it is still -1.
     */
    int type = -1;
    /**
     * Index of the page most recently requested; results for any other page are dropped.
     */
    int page = 0;

    ItemAdapter adapter;

    DownloadExtService downloadService;

    /**
     * The same instance is used for bindService and unbindService, which the unbind call needs to
     * release the binding.
     */
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    public static CreditWallFragment newInstance(int type) {
        CreditWallFragment fragment = new CreditWallFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_KEY_TYPE, type);
        fragment.setArguments(args);
        return fragment;
    }

    public static CharSequence getTitle(int type) {
        switch (type) {
            case TYPE_GAME:
                return ResourceUtils.getString(R.string.discovery_credit_wall_game);
            case TYPE_APP:
                return ResourceUtils.getString(R.string.discovery_credit_wall_app);
            default:
                return "";
        }
    }

    final void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, or without the key, the current value (-1) is kept.
        type = getArguments() == null ? type : getArguments().getInt(ARG_KEY_TYPE, type);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Bound here and unbound in onDestroyView, so the binding follows the view's lifetime;
        // BIND_AUTO_CREATE starts the service if it is not running.
        getActivity().bindService(new Intent(getActivity(), DownloadExtService.class),
                serviceConnection, Context.BIND_AUTO_CREATE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any failure while unregistering is swallowed so that destruction always completes.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Throwable e) {
            // ignore.
        }
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.refreshable_list_view, container, false);
    }

    @Override
    protected PullToRefreshBase findPullToRefreshView(View view) {
        listView = (PullToRefreshListViewWithEmpty) view.findViewById(R.id.list);
        // Pull-down refresh is enabled, the pull-up gesture is disabled, and scrolling to the end
        // loads more items instead.
        listView.setPullRefreshEnabled(true);
        listView.setPullLoadEnabled(false);
        listView.setScrollLoadEnabled(true);
        listView.setOnRefreshListener(new RefreshListener(this));
        // The arguments false and true tell the loader to keep loading images during touch
        // scrolling and to pause only during a fling.
        listView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, true));
        listView.getEmptyView().setIcon(R.drawable.ic_location_smile);
        listView.getEmptyView().setText(getString(R.string.discovery_empty, getTitle(type)));
        listView.getEmptyView().setOnClickListener(new EmptyViewClickListener(this));
        // The left padding sits on the wrapper and the right padding on the inner list.
        listView.setPadding(ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0, 0, 0);

        ListView list = (ListView) listView.getRefreshableView();
        list.setPadding(0, 0, ResourceUtils.getDimensionPixelSize(R.dimen.padding_medium), 0);
        list.setHeaderDividersEnabled(false);
        list.setFooterDividersEnabled(true);
        list.setVerticalScrollBarEnabled(true);
        // A cache color hint of 0 is transparent, so scrolling does not paint a solid background.
        list.setCacheColorHint(0);
        list.setSelector(R.drawable.transparent);
        list.setDivider(ResourceUtils.getDrawable(R.drawable.divider_drawable));
        list.setDividerHeight(ResourceUtils.getDimensionPixelSize(R.dimen.list_divider_height));

        adapter = new ItemAdapter(getActivity());
        adapter.setActionClickListener(new ItemActionClickListener(this));
        // The adapter is given the base class's items list, which onEventMainThread clears and
        // fills before it calls notifyDataSetChanged.
        adapter.setItems(items);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new ItemClickListener(this));

        return listView;
    }

    @Override
    protected void refreshData() {
        // Loads only when nothing is shown yet, so returning to a filled list does not reload it.
        if (items == null || items.isEmpty()) {
            scrollToTop(true);
            loadData(true, true);
        }
    }

    /**
     * With force set, the cached items are read on a background thread and refresh is ignored;
     * otherwise the page number is updated and a network job is queued.
     */
    final void loadData(boolean refresh, boolean force) {
        if (force) {
            BackgroundExecutor.execute(new LoadItemsTask(this, force));
        } else {
            // When offline, the refresh spinner stops at once and the empty view appears if no
            // rows exist; page is left unchanged.
            if (!KeyboardUtils.isNetworkAvailable(getActivity())) {
                onRefreshComplete(adapter.getCount() == 0);
                return;
            }
            // For example, page 2 followed by a scroll load requests page 3, while a pull-down
            // always resets to page 0.
            if (refresh) {
                page = 0;
            } else {
                page++;
            }
            if (type == -1) {
                type = getArguments() == null ? type : getArguments().getInt(
                        ARG_KEY_TYPE, type);
            }
            CoolWifi.addJob(new CreditWallTask(type, page, force));
        }
    }

    // 0: not installed, 2: downloaded, 4: installed but older, 3: installed and current
    int getItemState(CreditWallItem item) {
        int itemState;
        // For example, installed version 5 and item version 7 give state 4, and the same version
        // gives 3; a negative value means the app is not installed, and a finished download then
        // gives 2.
        int version = KeyboardUtils.getInstalledVersionCode(item.pkgName);
        if (version < 0) {
            itemState = 0;
            if (downloadService != null) {
                Map<String, DownloadInfo> installed = downloadService.getFinishedDownloads();
                if (installed.containsKey(item.pkgName)) {
                    itemState = 2;
                }
            }
        } else {
            if (version < item.versionCode) {
                itemState = 4;
            } else {
                itemState = 3;
            }
        }
        return itemState;
    }

    public void onEventMainThread(CreditWallTask.CreditWallParams result) {
        // Drops results for another tab or for a stale page, for example a page 1 result that
        // arrives after a pull-down has reset page to 0.
        if (listView == null || adapter == null
                || result.type != type || result.page != page) {
            return;
        }
        // A null list means the load failed; the error is reported only for non-refresh results,
        // and page is stepped back so the next scroll asks for the same page again (a failed page
        // 3 leaves page at 2).
        if (result.items == null) {
            if (!result.refresh) {
                ResourceUtils.showToast(getActivity(), R.string.toast_data_load_error);
                if (page > 0) {
                    page--;
                }
                onRefreshComplete(adapter.getCount() == 0);
            }
        } else {
            if (result.items.isEmpty()) {
                // An empty page undoes the page++ from loadData; an empty first page clears the
                // items.
                if (page > 0) {
                    page--;
                } else {
                    items.clear();
                }
            } else {
                // Page 0 replaces the list; results that carry the refresh flag are not written
                // back to the cache.
                if (page == 0) {
                    items.clear();
                    if (!result.refresh) {
                        saveItems(result);
                    }
                }
                items.addAll(result.items);
            }
            onRefreshComplete(items.isEmpty());
            // A page with fewer than 20 items marks the end of the data.
            listView.setHasMoreData(result.items.size() >= 20);
            adapter.notifyDataSetChanged();
        }
        // Runs even when the items are null, so a refresh result always leads to a network request
        // for page 0.
        if (result.refresh) {
            loadData(true, false);
        }
    }

    public void onEventMainThread(DownloadEvent event) {
        // Rebinds the rows so that download progress and labels follow each download event.
        notifyAdapter();
    }

    public void onEventMainThread(OperationResult result) {
        notifyAdapter();
        // The result's message is used as a package name; only the first item with that package
        // starts MonitorService, passing its activateTime (-1 when the JSON lacked activate_time).
        String pkgName = result.message;
        for (CreditWallItem item : items) {
            if (item.pkgName.equals(pkgName)) {
                Intent intent = new Intent(getContext(), MonitorService.class);
                intent.setAction("action_add_app");
                intent.putExtra("extra_package", pkgName);
                intent.putExtra("extra_activate_time", item.activateTime);
                getContext().startService(intent);
                break;
            }
        }
    }

    private void saveItems(CreditWallTask.CreditWallParams result) {
        // saveAsync ignores an empty list and writes at most 20 items on a background thread.
        CreditWallCache.saveAsync(result.items, result.type);
    }

    /**
     * Both maps are keyed by package name: downloadTasks holds pending downloads and
     * installedPackages holds finished ones, both filled by DownloadServiceConnection.
     */
    static class ItemAdapter extends ImageListAdapter<CreditWallItem> {

        private View.OnClickListener actionClickListener;
        private Map<String, DownloadInfo> downloadTasks;
        private Map<String, DownloadInfo> installedPackages;

        ItemAdapter(Context context) {
            super(context, R.drawable.defalut_thumbnail);
        }

        void setDownloadTasks(Map<String, DownloadInfo> downloads) {
            downloadTasks = downloads;
        }

        void setInstalledPackages(Map<String, DownloadInfo> packages) {
            installedPackages = packages;
        }

        @Override
        protected void configureOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder) {
            // Thumbnails are kept in both the memory and the disk cache, so rebinding rows does
            // not download them again.
            builder.cacheOnDisk(true).cacheInMemory(true);
        }

        void setActionClickListener(View.OnClickListener listener) {
            actionClickListener = listener;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.credit_wall_item;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            CreditWallItem item = getItem(position);
            // If the item or the holder is null, the row is returned unchanged with its previous
            // content.
            if (item != null && holder != null) {
                ImageView icon = (ImageView) holder.findView(R.id.icon);
                TextView name = (TextView) holder.findView(R.id.name);
                TextView desc = (TextView) holder.findView(R.id.desc);
                RatingBar rating = (RatingBar) holder.findView(R.id.rating);
                ColorButton point = (ColorButton) holder.findView(R.id.point);
                ColorButton credit = (ColorButton) holder.findView(R.id.credit);
                ColorButton action = (ColorButton) holder.findView(R.id.action_btn);

                name.setText(item.name);
                desc.setText(item.description);
                rating.setRating(item.rating);
                // The point and credit badges are hidden when their value is zero or negative.
                if (item.point > 0) {
                    point.setText(ResourceUtils.formatString(
                            R.string.credit_wall_point, item.point));
                    point.setVisibility(View.VISIBLE);
                } else {
                    point.setVisibility(View.GONE);
                }
                if (item.credit > 0) {
                    credit.setText(ResourceUtils.formatString(R.string.credit_wall_credit,
                            TaskRuleManager.formatCash(item.credit)));
                    credit.setVisibility(View.VISIBLE);
                } else {
                    credit.setVisibility(View.GONE);
                }
                getImageLoader().displayImage(item.image, icon, getDisplayOptions());

                // Not installed with a finished download shows install, not installed shows
                // download, an older version shows update, and anything else shows launch; the
                // first three labels give way to download progress while a task is pending.
                int installed = KeyboardUtils.getInstalledVersionCode(item.pkgName);
                if (installed < 0) {
                    if (installedPackages != null && installedPackages.containsKey(item.pkgName)) {
                        action.setText(getActionText(item.pkgName, R.string.credit_wall_install));
                    } else {
                        action.setText(getActionText(item.pkgName, R.string.credit_wall_download));
                    }
                    action.setBackgroundResource(R.drawable.btn_blue);
                } else {
                    if (installed < item.versionCode) {
                        action.setText(getActionText(item.pkgName, R.string.credit_wall_update));
                        action.setBackgroundResource(R.drawable.btn_lightgreen);
                    } else {
                        action.setText(R.string.credit_wall_launch);
                        action.setBackgroundResource(R.drawable.btn_green);
                    }
                }
                // The item is stored in the tag because ItemActionClickListener reads it from
                // there.
                action.setTag(item);
                action.setOnClickListener(actionClickListener);
            }
            return convertView;
        }

        private String getActionText(String pkgName, int defaultRid) {
            String text;
            // Status 2 shows a percentage, for example 512 of 2048 bytes gives "25%" and a total
            // of 0 gives "0%"; any other status shows the downloading text.
            if (downloadTasks != null && downloadTasks.containsKey(pkgName)) {
                DownloadInfo item = downloadTasks.get(pkgName);
                switch (item.getStatus()) {
                    case 2:
                        text = (item.getTotalBytes() > 0 ? (int) ((double) item.getCurrentBytes()
                                / item.getTotalBytes() * 100.0) : 0) + "%";
                        break;
                    default:
                        text = ResourceUtils.getString(R.string.credit_wall_downloading);
                        break;
                }
            } else {
                text = ResourceUtils.getString(defaultRid);
            }
            return text;
        }
    }

}
