/*
 * Renders a popup menu's items as a vertical column of text rows separated by one-pixel lines,
 * built in code from sizes, padding and colors read once in init. setItems builds the rows only
 * while the populated flag is false. Repeated calls therefore keep the existing rows until the
 * menu or an item is reported invalid. Each row's title view carries the item's icon on the left,
 * a new-tip dot on the right when flagged, and a PopupItemClickListener for that item.
 */
package com.pelvevik.coolwifi.ui.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.menu.ActionPopupMenu;
import com.pelvevik.android.widget.menu.PopupMenuItem;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

public class ActionBarPopupMenuView extends LinearLayout implements ActionPopupMenu.MenuView {
    /**
     * Set after a non-empty build and cleared by either invalidation callback; while it is true,
     * setItems does nothing.
     */
    private boolean populated = false;

    ///////////////////////////////////////////////////////////////////////////
    // 视图相关资源
    ///////////////////////////////////////////////////////////////////////////
    private int horizontalPadding;
    private int iconPadding;
    private int textColor;
    private int textSize;
    private int itemWidth;

    // 布局参数定义
    private ViewGroup.LayoutParams itemParams;
    private ViewGroup.LayoutParams separatorParams;
    private RelativeLayout.LayoutParams rowParams;

    public ActionBarPopupMenuView(Context context) {
        super(context);
        init();
    }

    public ActionBarPopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ActionBarPopupMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundResource(R.drawable.action_bar_menu_bg);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        setLayoutParams(layoutParams);

        setOrientation(VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);

        Resources resources = getResources();
        // The fixed height given to every row's title through rowParams.
        int height = resources.getDimensionPixelSize(R.dimen.action_bar_menu_height);

        itemWidth = resources.getDimensionPixelSize(R.dimen.action_bar_menu_width);

        itemParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Separators fill the width and are one pixel tall.
        separatorParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                1
        );

        // Row titles wrap their text in width, with itemWidth as a minimum, while their height is
        // fixed to the menu row height.
        rowParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                height
        );

        horizontalPadding = resources.getDimensionPixelSize(R.dimen.action_bar_menu_horizontal_padding);
        iconPadding = resources.getDimensionPixelSize(R.dimen.action_bar_menu_icon_padding);
        textColor = resources.getColor(R.color.action_bar_menu_item_text_color);
        textSize = resources.getDimensionPixelSize(R.dimen.text_size_medium);
    }

    private View createItemView(final PopupMenuItem item, boolean isTop, boolean isBottom) {
        RelativeLayout layout = new RelativeLayout(getContext());
        layout.setEnabled(true);
        layout.setLayoutParams(itemParams);
        layout.setBackgroundResource(R.drawable.action_bar_menu_item_bg);

        TextView titleView = new TextView(getContext());
        titleView.setBackgroundResource(R.drawable.action_bar_menu_item_bg);
        titleView.setMinimumWidth(itemWidth);
        titleView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setText(item.getTitle());
        titleView.setTextColor(textColor);
        titleView.setLayoutParams(rowParams);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Right padding is double the left, so with horizontalPadding at 12 px the text has 12 px
        // on the left and 24 px on the right.
        titleView.setPadding(horizontalPadding, 0, horizontalPadding * 2, 0);
        // Only the title view follows the item's enabled state; the wrapping layout is always set
        // enabled.
        titleView.setEnabled(item.isEnabled());
        titleView.setOnClickListener(new PopupItemClickListener(this, item));

        layout.addView(titleView);

        // The icon goes on the left and the new-tip dot on the right, each at its intrinsic size.
        Drawable newTipDrawable =
                item.hasNewTip() ? getResources().getDrawable(R.drawable.ic_new_dot) : null;
        titleView.setCompoundDrawablesWithIntrinsicBounds(
                item.getIcon(),
                null,
                newTipDrawable,
                null
        );
        titleView.setCompoundDrawablePadding(iconPadding);

        return layout;
    }

    private void addItemViews(List<PopupMenuItem> items, int count) {
        for (int i = 0; i < count; i++) {
            PopupMenuItem item = items.get(i);
            View row = createItemView(item, i == 0, i == count - 1);
            // Every row is added with itemParams, and a separator follows each row except the
            // last: 3 items give row, line, row, line, row, which is five children.
            addView(row, itemParams);
            if (i < count - 1) {
                View separator = new View(getContext());
                separator.setBackgroundColor(
                        ResourceUtils.getColor(R.color.action_bar_menu_separater_color)
                );
                separator.setLayoutParams(separatorParams);
                addView(separator, separatorParams);
            }
        }
    }

    public void setItems(List<PopupMenuItem> items) {
        if (populated) {
            return;
        }

        // Old rows are cleared before the size check, so an empty list leaves the menu empty with
        // populated still false, and the next call builds again.
        removeAllViews();
        final int count = items.size();
        if (count < 1) {
            return;
        }

        addItemViews(items, count);
        populated = true;
    }

    @Override
    public void onMenuInvalidated() {
        // Invalidation only clears the flag; the rows are rebuilt on the next setItems call.
        populated = false;
    }

    @Override
    public void onItemInvalidated(PopupMenuItem item) {
        populated = false;
    }
}
