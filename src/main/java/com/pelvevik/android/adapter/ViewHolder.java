package com.pelvevik.android.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Caches the child views of one list row, looked up by id.
 */
public class ViewHolder {
    private final View rootView;
    private final SparseArray<View> views = new SparseArray<View>();

    public ViewHolder(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        return rootView;
    }

    public View findView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }
}
