package com.pelvevik.android.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter that inflates getLayoutId() once per row, keeps a {@link ViewHolder} in the row's
 * tag and lets subclasses bind each row through bindView.
 */
public abstract class BaseViewHolderAdapter<T> extends BaseListAdapter<T> {

    public BaseViewHolderAdapter(Context context) {
        super(context);
    }

    public BaseViewHolderAdapter(Context context, List<T> data) {
        super(context, data);
    }

    protected abstract int getLayoutId();

    protected abstract View bindView(int position, View convertView, ViewHolder holder);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = getInflater().inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return bindView(position, convertView, holder);
    }
}
