package com.pelvevik.android.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelvevik.android.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter that inflates getLayoutId() once per row, keeps a {@link ViewHolder} in the row's
 * tag and lets subclasses bind each row through bindView.
 */
public abstract class HolderAdapter<T> extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;
    private List<T> data = new ArrayList<T>();

    public HolderAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public HolderAdapter(Context context, List<T> data) {
        this(context);
        setData(data);
    }

    public Context getContext() {
        return context;
    }

    public void setData(List<T> data) {
        this.data = data != null ? new ArrayList<T>(data) : new ArrayList<T>();
        notifyDataSetChanged();
    }

    protected abstract int getLayoutId();

    protected abstract View bindView(int position, View convertView, ViewHolder holder);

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, holder);
    }
}
