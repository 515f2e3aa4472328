package com.pelvevik.coolwifi.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

/**
 * A flat list adapter over sections: each section is an optional header row followed by its
 * items. Clicks on items are passed on with their section and position in it.
 */
public abstract class SectionedListAdapter extends BaseAdapter
        implements AdapterView.OnItemClickListener {

    public abstract Object getSectionItem(int section, int position);

    public abstract Object getSection(int section);

    public abstract int getSectionCount();

    public abstract int getItemCountInSection(int section);

    public abstract boolean hasSectionHeader(int section);

    public abstract int getSectionHeaderViewTypeCount();

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public abstract int getItemViewTypeCount();

    public abstract View getItemView(int section, int position, View convertView,
            ViewGroup parent);

    public abstract void onSectionItemClick(AdapterView<?> parent, View view, int section,
            int position, long id);

    /**
     * Returns {section, position in section}, with position -1 for a header row, or null when
     * the row is out of range.
     */
    private int[] locate(int row) {
        final int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            if (hasSectionHeader(section)) {
                if (row == 0) {
                    return new int[] {section, -1};
                }
                row--;
            }
            int count = getItemCountInSection(section);
            if (row < count) {
                return new int[] {section, row};
            }
            row -= count;
        }
        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        final int sections = getSectionCount();
        for (int section = 0; section < sections; section++) {
            count += getItemCountInSection(section) + (hasSectionHeader(section) ? 1 : 0);
        }
        return count;
    }

    @Override
    public Object getItem(int row) {
        int[] at = locate(row);
        if (at == null) {
            return null;
        }
        return at[1] < 0 ? getSection(at[0]) : getSectionItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int row) {
        return row;
    }

    @Override
    public int getViewTypeCount() {
        return getSectionHeaderViewTypeCount() + getItemViewTypeCount();
    }

    @Override
    public int getItemViewType(int row) {
        int[] at = locate(row);
        return at != null && at[1] < 0 ? getItemViewTypeCount() : 0;
    }

    @Override
    public boolean isEnabled(int row) {
        int[] at = locate(row);
        return at != null && at[1] >= 0;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        int[] at = locate(row);
        if (at == null) {
            // A row past the end (as when measuring an empty list) binds an item with no data.
            return getItemView(0, -1, convertView, parent);
        }
        if (at[1] < 0) {
            return getSectionHeaderView(at[0], convertView, parent);
        }
        return getItemView(at[0], at[1], convertView, parent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
        int[] at = locate(row);
        if (at != null && at[1] >= 0) {
            onSectionItemClick(parent, view, at[0], at[1], id);
        }
    }
}
