/*
 * Builds a multi-column pull-to-refresh list with the custom header, a footer without a top
 * divider, and an EmptyView and LoadingView installed at construction. The base class calls the
 * two create methods to build its loading layouts. getEmptyView narrows the return type to
 * EmptyView.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvevik.android.widget.pullrefresh.LoadingLayout;
import com.pelvevik.android.widget.pullrefresh.PullToRefreshMultiColListView;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.loading.LoadingView;

public class PullToRefreshMultiColListViewWithEmpty extends PullToRefreshMultiColListView {

    public PullToRefreshMultiColListViewWithEmpty(Context context) {
        // Passes null attributes so the two-argument constructor does all the setup.
        this(context, null);
    }

    public PullToRefreshMultiColListViewWithEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        EmptyView emptyView = new EmptyView(context);
        setEmptyView(emptyView);
        setLoadingView(new LoadingView(context));
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new CustomHeaderLoadingLayout(context, attrs);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        CustomFooterLoadingLayout footerLoadingLayout = new CustomFooterLoadingLayout(context, attrs);
        // Hides the footer's top divider for this multi-column list; the single-column list keeps
        // it.
        footerLoadingLayout.setTopDividerVisible(false);
        return footerLoadingLayout;
    }

    @Override
    public EmptyView getEmptyView() {
        // The cast holds only while the empty view is the EmptyView set in the constructor. Any
        // other type set later throws ClassCastException.
        return (EmptyView) super.getEmptyView();
    }
}
