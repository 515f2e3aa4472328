/*
 * Serves one WebPageFragment per tab from parallel arrays of titles and URLs, and links those
 * pages to an optional refresh item on an action bar. Pages are cached through weak references,
 * created on demand with a URL passed through IdentityManager, and given a listener that reports
 * their loading state back here. The refresh item shows progress while a page reports loading, and
 * clicking it reloads the current page through RefreshItemClickListener. refreshTab and sendScript
 * let the owner act on a page by position.
 */
package com.pelvevik.coolwifi.ui.slidingtab;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.pelvevik.android.widget.actionbar.ActionBar;
import com.pelvevik.android.widget.actionbar.ActionBarItem;
import com.pelvevik.android.widget.actionbar.ActionBarItemSelectListener;
import com.pelvevik.android.widget.actionbar.RefreshActionItemView;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.IdentityManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;

public class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * The same value appears as the literal -1 in RefreshItemClickListener, so changing one
     * requires changing the other.
     */
    private static final int REFRESH_ITEM_ID = -1;

    private String[] titles;
    private String[] urls;

    @SuppressWarnings("unchecked")
    private final WeakReference<WebPageFragment>[] fragmentRefs;
    private ActionBarItem refreshItem;

    public TabPagerAdapter(FragmentManager fm, String[] titles, String[] urls) {
        super(fm);
        this.titles = titles;
        // Titles and URLs must both be non-empty and the same length, because position i uses
        // titles[i] and urls[i].
        if (this.titles == null || this.titles.length == 0) {
            throw new IllegalArgumentException("titles is null or empty");
        }
        this.urls = urls;
        if (this.urls == null || this.urls.length == 0) {
            throw new IllegalArgumentException("urls is null or empty");
        }
        if (this.titles.length != this.urls.length) {
            throw new IllegalArgumentException(
                    "the length of titles must equals the length of urls");
        }
        // Java cannot create a generic array directly, so a raw WeakReference array is built by
        // reflection and cast.
        this.fragmentRefs = (WeakReference<WebPageFragment>[]) Array.newInstance(
                WeakReference.class, urls.length);
    }

    @Override
    public Fragment getItem(int position) {
        return getFragment(position);
    }

    public WebPageFragment getFragment(int position) {
        WebPageFragment fragment = null;
        // An out-of-range position gets a new page with no arguments, which therefore loads
        // about:blank, has no loading listener and is not cached.
        if (position < 0 || position >= getCount()) {
            fragment = new WebPageFragment();
        } else {
            // A cached page is reused only while it is still strongly reachable elsewhere; once it
            // has been collected, a new one is built and cached in its place.
            if (fragmentRefs[position] != null) {
                fragment = fragmentRefs[position].get();
            }
            if (fragment == null) {
                fragment = WebPageFragment.newInstance(IdentityManager.getInstance().getUrl(urls[position]));
                fragment.setLoadingListener(new LoadingStateForwarder(this));
                fragmentRefs[position] = new WeakReference<WebPageFragment>(fragment);
            }
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return urls.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position yields an empty title; with two titles, position 2 gives "".
        return (position < 0 || position >= getCount()) ? "" : titles[position];
    }

    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            startRefreshing();
        } else {
            stopRefreshing();
        }
    }

    public void startRefreshing() {
        // Before attachActionBar runs, refreshItem is null and loading changes have no visible
        // effect; the switch between progress and text applies only when the item's click listener
        // is a RefreshActionItemView.
        if (refreshItem != null) {
            final ActionBarItemSelectListener listener = refreshItem.getClickListener();
            if (listener instanceof RefreshActionItemView) {
                ((RefreshActionItemView) listener).showProgress();
            }
        }
    }

    public void stopRefreshing() {
        if (refreshItem != null) {
            final ActionBarItemSelectListener listener = refreshItem.getClickListener();
            if (listener instanceof RefreshActionItemView) {
                ((RefreshActionItemView) listener).showText();
            }
        }
    }

    public void attachActionBar(Context context, ActionBar bar, ViewPager pager) {
        // With a null bar no item is added, and refreshing stays a no-op.
        if (bar != null) {
            refreshItem = new ActionBarItem(context, REFRESH_ITEM_ID, R.string.refresh,
                    R.drawable.ic_actionbar_refresh);
            refreshItem.setStyle(ActionBar.ItemType.PROGRESS);
            bar.addItem(refreshItem);
            bar.setOnItemClickListener(new RefreshItemClickListener(this, pager));
        }
    }

    public void refreshTab(int position) {
        // Invalid positions are ignored; valid ones go through getFragment, which may build a new
        // page if the cached one was collected.
        if (position >= 0 && position < getCount()) {
            final WebPageFragment fragment = getFragment(position);
            if (fragment != null) {
                fragment.reload();
            }
        }
    }

    public void sendScript(int position, String script) {
        if (position >= 0 && position < getCount()) {
            final WebPageFragment fragment = getFragment(position);
            if (fragment != null) {
                fragment.evaluateScript(script);
            }
        }
    }
}
