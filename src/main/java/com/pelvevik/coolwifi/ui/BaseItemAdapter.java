/*
 * Keeps the row data list and the context's LayoutInflater for subclasses, and answers the count,
 * item and id queries from that list, so a subclass only has to write getView.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items; subclasses build the rows in getView.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {
    protected final Context context;
    private final LayoutInflater inflater;
    private List<T> data = new ArrayList<T>();

    public BaseItemAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public BaseItemAdapter(Context context, List<T> data) {
        this(context);
        setData(data);
    }

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    public void setData(List<T> data) {
        // A null list becomes an empty one, so getCount and getItem never see null. The given list
        // is kept as it is, so later edits to it need another setData or a notifyDataSetChanged
        // call.
        this.data = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after the data changes an id names a row, not an item.
        return position;
    }
}
