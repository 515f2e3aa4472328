// Stand-in for the CommonsWare cwac-merge MergeAdapter (no jar on Maven Central): shows several adapters and single views one after another in one list.
package com.a.a.a;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class a_2 extends BaseAdapter {
    private final List<ListAdapter> pieces = new ArrayList<ListAdapter>();
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    public void a(ListAdapter adapter) {
        pieces.add(adapter);
        adapter.registerDataSetObserver(observer);
    }

    /** Adds one view, shown as a row that cannot be selected. */
    public void a(final View view) {
        pieces.add(new BaseAdapter() {
            @Override
            public int getCount() {
                return 1;
            }

            @Override
            public Object getItem(int position) {
                return view;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return view;
            }
        });
    }

    @Override
    public int getCount() {
        int count = 0;
        for (ListAdapter piece : pieces) {
            count += piece.getCount();
        }
        return count;
    }

    /** The piece holding the position; position[0] becomes the index within it. */
    private ListAdapter pieceAt(int[] position) {
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (position[0] < size) {
                return piece;
            }
            position[0] -= size;
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        int[] p = {position};
        ListAdapter piece = pieceAt(p);
        return piece == null ? null : piece.getItem(p[0]);
    }

    @Override
    public long getItemId(int position) {
        int[] p = {position};
        ListAdapter piece = pieceAt(p);
        return piece == null ? -1 : piece.getItemId(p[0]);
    }

    @Override
    public int getViewTypeCount() {
        int total = 0;
        for (ListAdapter piece : pieces) {
            total += piece.getViewTypeCount();
        }
        return Math.max(total, 1);
    }

    @Override
    public int getItemViewType(int position) {
        int offset = 0;
        int[] p = {position};
        for (ListAdapter piece : pieces) {
            int size = piece.getCount();
            if (p[0] < size) {
                int type = piece.getItemViewType(p[0]);
                return type < 0 ? type : offset + type;
            }
            p[0] -= size;
            offset += piece.getViewTypeCount();
        }
        return IGNORE_ITEM_VIEW_TYPE;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        int[] p = {position};
        ListAdapter piece = pieceAt(p);
        return piece != null && piece.isEnabled(p[0]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] p = {position};
        ListAdapter piece = pieceAt(p);
        return piece.getView(p[0], convertView, parent);
    }
}
