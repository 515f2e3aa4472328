/*
 * A vertical popup-menu panel that turns PopupMenuItem entries into rows of text separated by
 * one-pixel lines. Sizes, colours and padding are read from resources once during construction,
 * and every row shares the same layout-params objects. setItems builds rows only while the
 * populated flag is false. The two menu-change callbacks clear that flag, so the next setItems
 * call rebuilds. Each row's click goes to a MenuItemClickListener holding this view and the item.
 */
package com.pelvevik.android.widget.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.widget.popup.BasePopupMenu;
import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

public class ActionBarPopupMenuView extends LinearLayout implements
        BasePopupMenu.OnMenuChangeListener {
    private ViewGroup.LayoutParams itemLayoutParams;
    private ViewGroup.LayoutParams separatorLayoutParams;
    private RelativeLayout.LayoutParams textLayoutParams;
    /**
     * Set after rows are built; while it is true, setItems keeps the existing rows until a change
     * callback resets it.
     */
    private boolean populated = false;
    private int menuWidth;
    private int horizontalPadding;
    private int iconPadding;
    private int textColor;
    private int textSize;

    @SuppressLint("NewApi")
    @TargetApi(11)
    public ActionBarPopupMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources();
    }

    public ActionBarPopupMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    public ActionBarPopupMenuView(Context context) {
        super(context);
        loadResources();
    }

    private void loadResources() {
        setBackgroundResource(R.drawable.action_bar_menu_bg);
        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOrientation(VERTICAL);
        setFocusable(true);
        setFocusableInTouchMode(true);

        Resources resources = getResources();
        int height = resources.getDimensionPixelSize(R.dimen.action_bar_menu_height);
        menuWidth = resources.getDimensionPixelSize(R.dimen.action_bar_menu_width);
        itemLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Separators fill the width and are exactly 1 pixel tall, whatever the screen density.
        separatorLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        // Shared by every row's text view. Its height comes from the menu height dimension, and
        // its width wraps content but is floored by setMinimumWidth(menuWidth).
        textLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, height);
        horizontalPadding = resources.getDimensionPixelSize(R.dimen.action_bar_menu_horizontal_padding);
        iconPadding = resources.getDimensionPixelSize(R.dimen.action_bar_menu_icon_padding);
        textColor = resources.getColor(R.color.action_bar_menu_item_text_color);
        textSize = resources.getDimensionPixelSize(R.dimen.text_size_large);
    }

    /**
     * Each row is a RelativeLayout with one TextView. The TextView carries the click listener, the
     * enabled state, the item icon on the left and an optional new-tip dot on the right.
     */
    private View createItemView(PopupMenuItem item, boolean isFirst, boolean isLast) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        relativeLayout.setEnabled(true);
        relativeLayout.setLayoutParams(itemLayoutParams);
        relativeLayout.setBackgroundResource(R.drawable.action_bar_menu_item_bg);

        TextView textView = new TextView(getContext());
        textView.setMinimumWidth(menuWidth);
        textView.setBackgroundResource(R.drawable.action_bar_menu_item_bg);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setText(item.getTitle());
        textView.setTextColor(textColor);
        textView.setLayoutParams(textLayoutParams);
        // textSize was read as whole pixels, so the pixel unit is given here to keep it from being
        // scaled a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Right padding is double the left; for example, 12px horizontal padding gives 12px on the
        // left and 24px on the right.
        textView.setPadding(horizontalPadding, 0, horizontalPadding * 2, 0);
        textView.setEnabled(item.isEnabled());
        textView.setOnClickListener(new MenuItemClickListener(this, item));
        relativeLayout.addView(textView);

        Drawable newTip = null;
        if (item.isNewTip()) {
            newTip = ContextCompat.getDrawable(getContext(), R.drawable.ic_new_dot);
        }

        // Intrinsic bounds keep each drawable at its own size; a null icon or a null newTip leaves
        // that side empty.
        textView.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), null, newTip, null);
        textView.setCompoundDrawablePadding(iconPadding);
        return relativeLayout;
    }

    /**
     * A separator follows every row except the last, so n items give 2n-1 children; 3 items give
     * 5.
     */
    private void addItems(List<PopupMenuItem> items, int size) {
        for (int i = 0; i < size; i++) {
            PopupMenuItem item = items.get(i);
            boolean first = i == 0;
            boolean last = i == size - 1;
            View view = createItemView(item, first, last);
            addView(view, itemLayoutParams);

            if (i < size - 1) {
                View separator = new View(getContext());
                separator.setBackgroundColor(ResourceUtils.getColor(R.color.action_bar_menu_separater_color));
                separator.setLayoutParams(separatorLayoutParams);
                addView(separator, separatorLayoutParams);
            }
        }
    }

    /**
     * 为菜单设置菜单项
     *
     * @param items MenuItem数据列表
     */
    public void setItems(List<PopupMenuItem> items) {
        // An empty list leaves the panel empty after removeAllViews and keeps populated false, so
        // the next call tries again.
        if (populated) {
            return;
        }

        removeAllViews();
        int n = items.size();
        if (n >= 1) {
            addItems(items, n);
            populated = true;
        }
    }

    /**
     * Any change to the menu marks the rows stale; the rebuild waits for the next setItems call.
     */
    @Override
    public void onItemsChanged() {
        populated = false;
    }

    @Override
    public void onItemAdded(PopupMenuItem item) {
        populated = false;
    }
}
