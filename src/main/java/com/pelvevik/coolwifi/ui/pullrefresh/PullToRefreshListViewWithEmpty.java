/*
 * Builds a pull-to-refresh list that uses the app's custom header and footer and, at construction,
 * installs an EmptyView and a LoadingView. The base class calls the two create methods to build
 * its loading layouts. getEmptyView narrows the return type to the EmptyView set here.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvevik.android.widget.pullrefresh.LoadingLayout;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshListView;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.loading.LoadingView;

public class PullToRefreshListViewWithEmpty extends PullToRefreshListView {

    private LoadingView loadingView;

    public PullToRefreshListViewWithEmpty(Context context) {
        // Passes null attributes, so the two-argument constructor does all the setup.
        this(context, null);
    }

    public PullToRefreshListViewWithEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so the base class is fully built before the empty and loading views are
        // attached.
        EmptyView emptyView = new EmptyView(context);
        setEmptyView(emptyView);
        loadingView = new LoadingView(context);
        setLoadingView(loadingView);
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new CustomHeaderLoadingLayout(context, attrs);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new CustomFooterLoadingLayout(context, attrs);
    }

    @Override
    public EmptyView getEmptyView() {
        // The cast works only while the empty view is the EmptyView set in the constructor. A
        // later setEmptyView with another view type makes this throw ClassCastException.
        return (EmptyView) super.getEmptyView();
    }
}
