/*
 * A frame used as the drawer's content. After inflation it requires a DrawerExpandableListView
 * with id wifi_list. It inflates the empty view from its ViewStub only on first request and
 * reports through hasVisibleItems whether the list at its top or the empty view is showing.
 */
package com.pelvevik.coolwifi.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.EmptyView;
import com.pelvevik.coolwifi.ui.drawer.DrawerContent;
import com.pelvevik.coolwifi.ui.drawer.DrawerExpandableListView;

public class HomeContentWrapper extends FrameLayout implements DrawerContent {

    private DrawerExpandableListView listView;

    private EmptyView emptyView;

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
        // A missing view also fails the instanceof test, so the layout must contain this exact
        // list type or inflation fails with IllegalStateException.
        if (view instanceof DrawerExpandableListView) {
            listView = (DrawerExpandableListView) view;
        } else {
            throw new IllegalStateException("A DrawerListView is expected in the content wrapper!");
        }
    }

    public ExpandableListView getWifiListView() {
        return listView;
    }

    public View getEmptyView() {
        // A ViewStub can inflate only once and then leaves the hierarchy. Caching the result keeps
        // later calls from looking up the stub again.
        if (emptyView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.wifi_empty_stub);
            emptyView = (EmptyView) stub.inflate();
            emptyView.setAction(R.string.empty_to_map, new EmptyActionClickListener(this));
        }
        return emptyView;
    }

    @Override
    public boolean hasVisibleItems() {
        // Before the empty view has ever been inflated, only the list part of this test can make
        // it true.
        return (listView.getVisibility() == View.VISIBLE && listView.isAtTop())
                || (emptyView != null && emptyView.getVisibility() == View.VISIBLE);
    }

}
