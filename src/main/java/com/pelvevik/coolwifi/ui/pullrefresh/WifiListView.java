/*
 * Builds the wifi list: a pull-to-refresh container around an ExpandableListView, with the wifi
 * header, the custom footer, and a WifiListEmptyView. The base class calls createRefreshableView,
 * which builds the expandable list and also registers it through setListView, and it calls the two
 * layout factory methods for the header and footer. The empty view is set after the base
 * constructor returns.
 */
package com.pelvevik.coolwifi.ui.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.pelvevik.android.widget.pullrefresh.AbsPullToRefreshListView;
import com.pelvevik.android.widget.pullrefresh.LoadingLayout;
import com.pelvevik.coolwifi.ui.WifiListEmptyView;

public class WifiListView extends AbsPullToRefreshListView {

    public WifiListView(Context context) {
        // Passes null attributes so the two-argument constructor does all the setup.
        this(context, null);
    }

    public WifiListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEmptyView(new WifiListEmptyView(context));
    }

    protected ExpandableListView createExpandableListView(Context context, AttributeSet attrs) {
        ExpandableListView listView = new ExpandableListView(context, attrs);
        // -1 is View.NO_ID. With no id, the list does not take part in id-based saving and
        // restoring of its view state.
        listView.setId(-1);
        // Registers the list with the base class before returning it, so setListView runs inside
        // createRefreshableView.
        setListView(listView);
        return listView;
    }

    @Override
    protected LoadingLayout createHeaderLoadingLayout(Context context, AttributeSet attrs) {
        return new WifiListHeaderLoadingLayout(context, attrs);
    }

    @Override
    protected LoadingLayout createFooterLoadingLayout(Context context, AttributeSet attrs) {
        return new CustomFooterLoadingLayout(context, attrs);
    }

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Returns the expandable list as the scrolling content that the pull-to-refresh container
        // wraps.
        return createExpandableListView(context, attrs);
    }
}
