/*
 * Lays menu items out as a grid in which each adapter position is one horizontal LinearLayout row
 * holding up to columnCount item views of equal width. The item width is the available width
 * divided by the column count, less twice the item padding. The available width is the screen
 * width, adjusted when the menu sits in a dialog. Every setter recomputes what it changes and
 * calls refresh(true), which drops the tracked item views and asks the host to rebuild the rows.
 * refresh(false) instead rebinds the existing views in place from their items.
 */
package com.pelvevik.coolwifi.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.pelvevik.android.util.DisplayUtils;

import java.util.ArrayList;

/* package */class MenuAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<MenuItem2> items;
    /**
     * Indexed by item position, not by row; slots for items whose row has not been built hold
     * null.
     */
    private ArrayList<MenuItemView> itemViews;

    private int columnCount = 3;

    private int availableWidth;
    private int itemWidth;
    private int itemPadding;
    private int itemMarginLeft;
    private int itemMarginTop;
    private int itemMarginRight;
    private int itemMarginBottom;
    private int textTopMargin;

    private int gravity = Gravity.LEFT;

    private OnMenuItemClickListener listener;

    MenuAdapter(Context context, ArrayList<MenuItem2> items, OnMenuItemClickListener listener, boolean inDialog) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.itemViews = new ArrayList<>();
        this.availableWidth = DisplayUtils.getScreenWidth(context);
        // Inside a dialog, an Activity context loses 40dp of the screen width, while any other
        // context uses a fixed 280dp width.
        if (inDialog) {
            if (this.context instanceof Activity) {
                this.availableWidth -= DisplayUtils.dpToPx(context, 40f);
            } else {
                this.availableWidth = DisplayUtils.dpToPx(context, 280f);
            }
        }
        // Runs before any row is built, so refresh(true) finds itemViews empty and sends no change
        // notification.
        updateItemPadding(4);
    }

    private void updateItemPadding(int padding) {
        this.itemPadding = DisplayUtils.dpToPx(context, padding);
        // For example, 1080 px across 3 columns with a padding of 12 px gives 360 - 24 = 336 px
        // per item; columnCount must be non-zero or the division throws.
        this.itemWidth = (availableWidth / columnCount) - this.itemPadding * 2;
        refresh(true);
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        this.itemWidth = (availableWidth / columnCount) - this.itemPadding * 2;
        refresh(true);
    }

    public void setItemPadding(int padding) {
        updateItemPadding(padding);
    }

    public void setItemMargins(int left, int top, int right, int bottom) {
        this.itemMarginLeft = left;
        this.itemMarginTop = top;
        this.itemMarginRight = right;
        this.itemMarginBottom = bottom;
        refresh(true);
    }

    public void setTextTopMargin(int margin) {
        this.textTopMargin = margin;
        refresh(true);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        refresh(true);
    }

	@Override
    public int getCount() {
        int count = items.size();
        // Rounds up: 7 items in 3 columns make 2 full rows plus 1 partial row, so 3 rows.
        return (count / columnCount) + ((count % columnCount > 0) ? 1 : 0);
    }

	@Override
    public Object getItem(int position) {
        return items.get(position);
    }

	@Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row and new item views are created on every call; convertView is not reused.
        LinearLayout rowLayout = new LinearLayout(context);
        rowLayout.setGravity(gravity);
        rowLayout.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        int size = items.size();
        // Row 2 with 3 columns covers items 6 to 8; the size check stops early on a short last
        // row, so with 7 items that row holds only item 6.
        int from = position * columnCount;
        int to = from + columnCount;
        for (int i = from; i < to && i < size; i++) {
            MenuItemView itemView = new MenuItemView(context, items.get(i));
            // The padding value becomes the outer margin on all four sides of each item.
            itemView.setWidthAndMargins(itemWidth, itemPadding, itemPadding,
                     itemPadding, itemPadding);
            // Custom margins are applied only when at least one of them is positive. The top value
            // becomes the icon's top margin, and the other three become the item's padding.
            if (this.itemMarginLeft > 0 || this.itemMarginTop > 0
                    || this.itemMarginRight > 0 || this.itemMarginBottom > 0) {
                itemView.setPaddingAndIconMargin(this.itemMarginLeft, this.itemMarginTop,
                        this.itemMarginRight, this.itemMarginBottom);
            }
            if (this.textTopMargin > 0) {
                itemView.setNameTopMargin(this.textTopMargin);
            }
            itemView.setClickListener(listener);
            rowLayout.addView(itemView.getView());
            // Tracked so that refresh(false) can rebind them in place, one slot per item.
            while (itemViews.size() <= i) {
                itemViews.add(null);
            }
            itemViews.set(i, itemView);
        }
        return rowLayout;
    }

    public void refresh(boolean rebuild) {
        if (rebuild) {
            // When no views have been built, there is nothing on screen to redraw, so no
            // notification is sent.
            if (!itemViews.isEmpty()) {
                itemViews.clear();
                super.notifyDataSetChanged();
            }
        } else {
            for (MenuItemView iv : itemViews) {
                if (iv != null) {
                    iv.refresh();
                }
            }
        }
    }
}
