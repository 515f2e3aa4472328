/*
 * Base for pull-to-refresh list fragments. It keeps one content view for its lifetime and saves
 * the items list in the instance state, restoring it only into an empty list. It triggers
 * refreshData whenever the fragment becomes visible to the user. If that happens before the view
 * exists, pendingRefresh defers the refresh to onActivityCreated. Subclasses build the view,
 * locate the refresh widget and load data, then call onRefreshComplete to stop the spinner, set
 * the empty view and stamp the update time.
 */
package com.pelvevik.coolwifi.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.pelvevik.android.widget.pullrefresh.PullToRefreshBase;
import com.pelvevik.coolwifi.BaseFragment;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.entity.ListItemBaseEntity;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;

public abstract class PullRefreshListFragment<T extends ListItemBaseEntity> extends BaseFragment{
    private static final String CACHE_DATA_KEY = "cache_data";

    private View contentView;
    private PullToRefreshBase refreshView;
    private String lastUpdateLabel = null;
    private boolean pendingRefresh = false;

    /**
     * Saved with putParcelableArrayList, so entries must be Parcelable.
     */
    protected ArrayList<T> items = new ArrayList<T>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only into an empty list, so items already present are not duplicated by the
        // cached copy.
        if (savedInstanceState != null && items.isEmpty()) {
            ArrayList<T> cacheData = savedInstanceState.getParcelableArrayList(CACHE_DATA_KEY);
            if (cacheData != null && !cacheData.isEmpty()) {
                items.addAll(cacheData);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once. Later calls detach the kept view from its old parent, because a
        // view that has a parent cannot be added to a new container.
        if (contentView == null) {
            contentView = createContentView(inflater, container, savedInstanceState);
            refreshView = findPullToRefreshView(contentView);
            if (!TextUtils.isEmpty(lastUpdateLabel)) {
                refreshView.setLastUpdatedLabel(lastUpdateLabel);
            }
            // With items already present, the empty view is hidden straight away instead of
            // waiting for a refresh.
            if (items != null && !items.isEmpty()) {
                refreshView.showEmptyView(false);
            }
        } else {
            ViewParent parent = contentView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup)parent).removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (pendingRefresh) {
            // Posted to the view's queue, so refreshData runs after the current lifecycle callback
            // returns.
            contentView.post(new RefreshRunnable(this));
            pendingRefresh = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelableArrayList(CACHE_DATA_KEY, items);
        super.onSaveInstanceState(outState);
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract PullToRefreshBase findPullToRefreshView(View view);

    protected View getContentView() {
        return contentView;
    }

    protected abstract void refreshData();



    public void scrollToTop(boolean smooth) {
        if (refreshView != null) {
            refreshView.scrollToPosition(0);
        }
    }

    /**
     * Needs refreshView to exist, since it is used without a null check. The formatted current
     * time is kept in lastUpdateLabel so a newly built content view can show it.
     */
    protected void onRefreshComplete(boolean itemEmpty) {
        refreshView.showEmptyView(itemEmpty);
        refreshView.onRefreshComplete();
        lastUpdateLabel = DateUtils.formatNow(ResourceUtils.getString(R.string.pullrefresh_update_time_format));
        refreshView.setLastUpdatedLabel(lastUpdateLabel);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only becoming visible triggers a refresh; becoming invisible does nothing.
        if (isVisibleToUser) {
            if (contentView != null) {
                contentView.post(new ScheduledRefreshRunnable(this));
            } else {
                // View not created yet: refresh once the activity is created
                pendingRefresh = true;
            }
        }
    }
}
