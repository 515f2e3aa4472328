/*
 * Groups a flat item adapter into rows. setAdapter keeps the item adapter and wraps it in a
 * RowAdapter, which is what the underlying list shows. Observers make each item change mark the
 * data as changed and reach the row adapter. Each row is a horizontal LinearLayout of COLUMN_COUNT
 * equal-weight cells built by the item adapter, with spacers filling the end of the last row. Cell
 * clicks are posted as PerformClick with the item position, and mDataChanged, set on a change and
 * cleared after layout, keeps a click posted before a change from being delivered.
 */
package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A list that lays its adapter's items out in columns: each list row holds COLUMN_COUNT items
 * side by side. Positions reported to listeners are item positions plus the header count.
 */
public class MultiColumnListView extends PLAbsListView {
    /**
     * Sets both the row count and the cell width; with 2, five items make 3 rows.
     */
    private static final int COLUMN_COUNT = 2;

    private ListAdapter itemAdapter;
    private RowAdapter rowAdapter;
    private Runnable dataChangedAction;
    /**
     * Null until the first setEdgeGlowTopEnabled call, which captures the colour to restore later.
     */
    private Integer defaultTopEdgeColor;
    private final DataSetObserver itemObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            onItemsChanged();
        }

        @Override
        public void onInvalidated() {
            onItemsChanged();
        }
    };

    public MultiColumnListView(Context context) {
        super(context);
        init();
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setDivider(null);
        setDividerHeight(0);
    }

    /**
     * Turns the glow shown when the list is pulled past its top on or off.
     */
    public void setEdgeGlowTopEnabled(boolean enabled) {
        // Captured once, before any change, so turning the glow off and on again restores the
        // original colour rather than transparent.
        if (defaultTopEdgeColor == null) {
            defaultTopEdgeColor = getTopEdgeEffectColor();
        }
        setTopEdgeEffectColor(enabled ? defaultTopEdgeColor : Color.TRANSPARENT);
    }

    void setOnDataChangedListener(Runnable action) {
        dataChangedAction = action;
    }

    private void onItemsChanged() {
        // Set before the action runs, so clicks posted before this change are dropped until the
        // next layout clears the flag.
        mDataChanged = true;
        if (dataChangedAction != null) {
            // Posted rather than run here, so the action runs after the current call returns.
            post(dataChangedAction);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Both observers come off the old item adapter, so it no longer drives this list.
        if (itemAdapter != null) {
            itemAdapter.unregisterDataSetObserver(itemObserver);
            if (rowAdapter != null) {
                itemAdapter.unregisterDataSetObserver(rowAdapter.forward);
            }
        }
        itemAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(itemObserver);
        }
        // Each item adapter gets a new RowAdapter, whose constructor registers on itemAdapter, so
        // itemAdapter must be assigned first.
        rowAdapter = adapter == null ? null : new RowAdapter();
        super.setAdapter(rowAdapter);
        // Also runs when the adapter is cleared, so a null adapter still marks the data as
        // changed.
        onItemsChanged();
    }

    /**
     * The adapter of the items (not of the rows).
     */
    @Override
    public ListAdapter getAdapter() {
        // Callers get the item adapter, while the list itself works on the row adapter.
        return itemAdapter;
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // Cleared after the rows are laid out again, which lets posted clicks through once the
        // views match the data.
        mDataChanged = false;
    }

    /**
     * One list row per COLUMN_COUNT items, each cell built by the item adapter.
     */
    private class RowAdapter extends BaseAdapter {
        private final DataSetObserver forward = new DataSetObserver() {
            @Override
            public void onChanged() {
                // Item changes are passed on so the list rebuilds its rows.
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        RowAdapter() {
            itemAdapter.registerDataSetObserver(forward);
        }

        @Override
        public int getCount() {
            // Ceiling division: 5 items in 2 columns give (5 + 1) / 2 = 3 rows, and 0 items give
            // 0.
            return (itemAdapter.getCount() + COLUMN_COUNT - 1) / COLUMN_COUNT;
        }

        @Override
        public Object getItem(int row) {
            // The row's first item stands for the whole row.
            return itemAdapter.getItem(row * COLUMN_COUNT);
        }

        @Override
        public long getItemId(int row) {
            // Ids are row indexes; the item ids go to click handlers instead.
            return row;
        }

        @Override
        public View getView(int row, View convertView, ViewGroup parent) {
            LinearLayout rowView;
            // Any recycled LinearLayout is taken as a row, and its cells are reused below.
            if (convertView instanceof LinearLayout) {
                rowView = (LinearLayout) convertView;
            } else {
                rowView = new LinearLayout(getContext());
                rowView.setOrientation(LinearLayout.HORIZONTAL);
            }
            for (int column = 0; column < COLUMN_COUNT; column++) {
                // For example, row 2, column 1 is item 5.
                final int index = row * COLUMN_COUNT + column;
                View oldCell = column < rowView.getChildCount() ? rowView.getChildAt(column) : null;
                View cell;
                if (index < itemAdapter.getCount()) {
                    // A spacer is never handed to the item adapter as a convert view, because that
                    // adapter did not create it.
                    cell = itemAdapter.getView(index, oldCell instanceof Spacer ? null : oldCell, rowView);
                    final View clicked = cell;
                    // Replaces the cell's click listener each time the row is bound.
                    cell.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The header count is added so the position matches ListView
                            // positions; the click is posted and checked again in PerformClick, so
                            // a click after a data change is dropped.
                            post(new PerformClick(clicked, getHeaderViewsCount() + index,
                                    itemAdapter.getItemId(index)));
                        }
                    });
                } else {
                    // An existing spacer is kept; otherwise a new one pads the empty cell.
                    cell = oldCell instanceof Spacer ? oldCell : new Spacer(getContext());
                }
                // Only a changed cell is swapped, so reused views stay in place.
                if (cell != oldCell) {
                    if (oldCell != null) {
                        rowView.removeViewAt(column);
                    }
                    // A view returned by the item adapter may still sit in another row; it is
                    // detached first because addView rejects a child that already has a parent.
                    if (cell.getParent() instanceof ViewGroup) {
                        ((ViewGroup) cell.getParent()).removeView(cell);
                    }
                    // Width 0 with weight 1 gives each of the COLUMN_COUNT cells an equal share of
                    // the row.
                    rowView.addView(cell, column, new LinearLayout.LayoutParams(0,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                }
            }
            return rowView;
        }
    }

    /**
     * Fills the empty cells of the last row.
     */
    private static class Spacer extends View {
        Spacer(Context context) {
            super(context);
        }
    }
}
