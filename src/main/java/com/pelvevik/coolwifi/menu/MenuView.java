/*
 * Builds a grid menu by pairing an AdapterLinearLayout with a MenuAdapter over the given items.
 * Layout settings and refresh calls are forwarded to that adapter, and callers place the view
 * returned by getView.
 */
package com.pelvevik.coolwifi.menu;

import android.content.Context;
import android.view.View;

import com.pelvevik.android.widget.AdapterLinearLayout;

import java.util.ArrayList;

public class MenuView {

	private Context context;

	private ArrayList<MenuItem2> items;

	private AdapterLinearLayout layout;

	private MenuAdapter adapter;
	private OnMenuItemClickListener listener;

	public MenuView(Context ctx, ArrayList<MenuItem2> items, OnMenuItemClickListener listener, boolean inActionBar) {
		this.context = ctx;
		this.items = items;
		this.listener = listener;

		layout = new AdapterLinearLayout(context);
        // The inActionBar flag is passed as the adapter's dialog flag, which narrows the width the
        // columns share.
        adapter = new MenuAdapter(context, items, listener, inActionBar);
		layout.setAdapter(adapter);
	}

    public void setItemMargins(int left, int top, int right, int bottom) {
        adapter.setItemMargins(left, top, right, bottom);
    }

    public void setTextTopMargin(int margin) {
        adapter.setTextTopMargin(margin);
    }

    public void setGravity(int gravity) {
		adapter.setGravity(gravity);
	}

	public View getView() {
		return layout;
	}

	public void setColumnCount(int count) {
		adapter.setColumnCount(count);
	}

	public void refresh(boolean rebuild) {
		adapter.refresh(rebuild);
	}
}
