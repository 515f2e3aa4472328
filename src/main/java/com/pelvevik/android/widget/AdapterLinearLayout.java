/*
 * Lays out one child per adapter row in a LinearLayout and watches the adapter, so any change or
 * invalidation clears all children and asks the adapter for every row again. Clicks on enabled
 * rows go to the item click listener. That listener is read when the click happens, so it may be
 * set before or after the adapter.
 */
package com.pelvevik.android.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A LinearLayout that shows every row of an adapter (no scrolling, no recycling), for short
 * lists inside scroll views and dialogs. Rows are rebuilt when the adapter's data changes.
 */
public class AdapterLinearLayout extends LinearLayout {
    private ListAdapter adapter;
    private AdapterView.OnItemClickListener onItemClickListener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    public AdapterLinearLayout(Context context) {
        super(context);
        // Layouts built in code default to vertical, whereas LinearLayout itself defaults to
        // horizontal.
        setOrientation(VERTICAL);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation});
        // Only an orientation given in the attributes overrides the vertical default.
        if (!a.hasValue(0)) {
            setOrientation(VERTICAL);
        }
        a.recycle();
    }

    public void setAdapter(ListAdapter adapter) {
        // The old adapter is unregistered so its data changes no longer rebuild this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        populate();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    private void populate() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is always null, so each rebuild gets new row views and none are reused.
            final View row = adapter.getView(i, null, this);
            final int position = i;
            // Disabled rows get no click listener, as in a ListView.
            if (adapter.isEnabled(i)) {
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // There is no AdapterView here, so the parent argument is null and
                            // listeners must not rely on it.
                            onItemClickListener.onItemClick(null, v, position,
                                    adapter.getItemId(position));
                        }
                    }
                });
            }
            addView(row);
        }
    }
}
