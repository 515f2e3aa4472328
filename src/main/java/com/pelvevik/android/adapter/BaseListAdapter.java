/*
 * Holds the row data for a list adapter, with getCount, getItem and getItemId all reading the one
 * items list and subclasses supplying getView. setItems swaps the list reference and tells
 * observers to redraw. The inflater is made once from the context for subclasses to inflate rows.
 */
package com.pelvevik.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses build the rows.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final LayoutInflater inflater;
    protected List<T> items = new ArrayList<T>();

    public BaseListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> items) {
        this(context);
        setItems(items);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    /** The list is shared, not copied: callers change it and then call notifyDataSetChanged. */
    public void setItems(List<T> items) {
        // A null list becomes an empty one, so getCount and getItem can read it without a null
        // check.
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Out-of-range positions, such as -1 or size(), give null instead of throwing
        // IndexOutOfBoundsException.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when it moves.
        return position;
    }
}
