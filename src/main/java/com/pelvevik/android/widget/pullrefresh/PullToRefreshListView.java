/*
 * Supplies a plain ListView as the refreshable child of the generic pull-to-refresh list:
 * createRefreshableView builds it, clears its id and registers it through setListView before
 * returning it.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a ListView.
 */
public class PullToRefreshListView extends AbsPullToRefreshListView<ListView> {

    public PullToRefreshListView(Context context) {
        // Delegates with a null attribute set, so both constructors take the same path.
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context);
        listView.setId(View.NO_ID);
        setListView(listView);
        return listView;
    }
}
