/*
 * A FrameLayout used as the drawer content: it holds the wifi list, inflates an empty view from a
 * ViewStub on first request, and reports through hasContent whether either one is visibly showing
 * something. The list must be a DrawerExpandableListView, which is checked once inflation
 * finishes.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.drawer.DrawerExpandableListView;
import com.pelvevik.coolwifi.ui.drawer.ScrollableContent;

public class HomeContentWrapper extends FrameLayout implements ScrollableContent {

    private EmptyView emptyView;
    private DrawerExpandableListView listView;

    public HomeContentWrapper(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HomeContentWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeContentWrapper(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        View view = findViewById(R.id.wifi_list);
        // A missing view also fails this check, since instanceof is false for null.
        if (!(view instanceof DrawerExpandableListView)) {
            throw new IllegalStateException("A DrawerListView is expected in the content wrapper!");
        }
        listView = (DrawerExpandableListView) view;
    }

    public ExpandableListView getWifiListView() {
        return listView;
    }

    public View getEmptyView() {
        // The first call inflates the stub and adds the action button with an
        // EmptyMapClickListener; later calls return the cached view because the stub is gone after
        // inflation.
        if (emptyView == null) {
            emptyView = (EmptyView) ((ViewStub) findViewById(R.id.wifi_empty_stub)).inflate();
            emptyView.setAction(R.string.empty_to_map, new EmptyMapClickListener(this));
        }
        return emptyView;
    }

    @Override
    public boolean hasContent() {
        // An empty view that was never inflated counts as no content; with the list hidden and
        // getEmptyView never called, this returns false.
        return (listView.getVisibility() == View.VISIBLE && listView.hasContent())
                || (emptyView != null && emptyView.getVisibility() == View.VISIBLE);
    }

}
