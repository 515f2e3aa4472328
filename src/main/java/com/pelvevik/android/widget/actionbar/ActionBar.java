/*
 * A custom title bar that inflates its layout with a clickable title and a horizontal container
 * for action items. The items list and the container's children are kept in step: addItem inserts
 * into both, removeItem finds the view through the item's click listener, and refreshItems
 * rebuilds every view from the list. Each item view is inflated according to the item's style,
 * bound to its item, and routes clicks through ItemClickListener to the listener given to
 * setOnItemClickListener. By default, tapping the title goes back in the hosting activity.
 */
package com.pelvevik.android.widget.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build.VERSION_CODES;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.widget.menu.MenuItem2.OnMenuItemClickListener;
import com.pelvevik.coolwifi.R;

import java.util.ArrayList;

/**
 * 自定义ActionBar控件
 */
public class ActionBar extends FrameLayout {

    private TextView titleView;
    private LinearLayout actionContainer;
    /**
     * Holds the item order; position i matches child i of actionContainer as long as the container
     * is changed only through this class's methods.
     */
    private ArrayList<ActionBarItem> items = new ArrayList<ActionBarItem>();

    /**
     * Package-visible so that ItemClickListener reads it at click time; while it is null, item
     * clicks are ignored.
     */
    OnMenuItemClickListener itemClickListener;

    /**
     * Selects which layout createItemView inflates for an item.
     */
    public enum ItemType {
        BASIC, PROGRESS, IMAGE, ICON_TEXT
    }

    public ActionBar(Context context) {
        super(context);
        initView(null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    /**
     * Order matters here: the layout must be inflated before findViewById, and titleView must be
     * found before the attribute title is set. When a translucent status bar is supported, top
     * padding equal to its height keeps the content below it.
     */
    private void initView(AttributeSet attrs) {
        Context context = getContext();
        inflate(context, R.layout.action_bar, this);

        if (AndroidVersion.isTranslucentStatusSupported()) {
            setPadding(0, DisplayUtils.getStatusBarHeight(context), 0, 0);
        }

        titleView = (TextView) findViewById(R.id.title);
        titleView.setOnClickListener(new BackClickListener(this, context));

        actionContainer = (LinearLayout) findViewById(R.id.action_container);

        Drawable backgroundDrawable = null;
        if (attrs != null) {
            // Index 1 of the ActionBar styleable is read as the title and index 0 as the
            // background; recycle returns the TypedArray once both are read.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, 0, 0);
            setTitle(a.getString(1));
            backgroundDrawable = a.getDrawable(0);
            a.recycle();
        }

        // When there is no background attribute, or the bar is created from code, the default
        // colour resource is used.
        if (backgroundDrawable != null) {
            setActionBarBackground(backgroundDrawable);
        } else {
            setActionBarBackgroundColor(context.getResources().getColor(
                    R.color.actionbar_bg_color));
        }
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置标题资源ID
     * @param resId 标题字符串
     */
    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * 设置标题上的向上图标
     * @param upIcon 向上图标
     */
    public void setUpIcon(Drawable upIcon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(upIcon, null, null, null);
    }

    /**
     * 设置标题上的向上图标
     * @param resId 向上图标的资源Id
     */
    public void setUpIcon(int resId) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    @SuppressLint("NewApi")
    @TargetApi(VERSION_CODES.JELLY_BEAN)
    public void setActionBarBackground(Drawable backgroundDrawable) {
        if (AndroidVersion.hasJellyBean()) {
            setBackground(backgroundDrawable);
        } else {
            setBackgroundDrawable(backgroundDrawable);
        }
    }

    public void setActionBarBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setActionBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 在ActionBar的最后添加一个ActionItem作为菜单.
     *
     * @param item Action Bar中将要显示的菜单
     * @return 传入的ActionItem
     */
    public ActionBarItem addItem(ActionBarItem item) {
        // Null items and items the list already contains are ignored, and the argument is still
        // returned. A new item goes to the end of both the list and the container.
        if (item != null && !items.contains(item)) {
            items.add(item);
            addItemView(item);
            actionContainer.requestLayout();
        }

        return item;
    }

    /**
     * 在ActionBar的指定位置添加一个ActionItem作为菜单
     *
     * @param item  Action Bar中将要显示的菜单
     * @param index 要添加的位置
     * @return 传入的ActionItem
     */
    public ActionBarItem addItem(ActionBarItem item, int index) {
        if (item != null && !items.contains(item)) {
            // index must lie in 0..size, or ArrayList.add throws IndexOutOfBoundsException before
            // any view is created. The view goes in at the same container index.
            items.add(index, item);
            insertItemView(item, index);
            actionContainer.requestLayout();
        }

        return item;
    }

    /**
     * Inflates the style's layout without attaching it, then links both ways. The item keeps the
     * view as its click listener, which removeItem later uses to find the view, and the view
     * receives the item to display.
     */
    private View createItemView(ActionBarItem item) {
        int layoutResId = 0;
        switch (item.getStyle()) {
        case BASIC:
            layoutResId = R.layout.action_bar_item_basic;
            break;

        case ICON_TEXT:
            layoutResId = R.layout.action_bar_item_icon_text;
            break;

        case IMAGE:
            layoutResId = R.layout.action_bar_item_imageview;
            break;

        case PROGRESS:
            layoutResId = R.layout.action_bar_item_refresh;
            break;
        }

        // A style without a case leaves the id at 0 and is rejected here; a null style already
        // fails at the switch with a NullPointerException.
        if (layoutResId == 0) {
            throw new IllegalArgumentException(
                    "ActionItem's type must be a valid enum of ActionItem.ItemType!");
        }

        View view = LayoutInflater.from(getContext()).inflate(layoutResId, actionContainer,
                false);
        // The root of each item layout has to implement ActionBarItemSelectListener, because
        // binding and click dispatch both cast to it.
        if (!(view instanceof ActionBarItemSelectListener)) {
            throw new IllegalArgumentException("The inflated view must implement ItemView<ActionItem>!");
        }

        item.setClickListener((ActionBarItemSelectListener) view);
        ((ActionBarItemSelectListener) view).setItem(item);
        // Every item view gets its own ItemClickListener, and each one reads the bar's current
        // listener when clicked, so setting the listener after items are added still works.
        view.setOnClickListener(new ItemClickListener(this));
        return view;
    }

    private void addItemView(ActionBarItem item) {
        View view = createItemView(item);
        actionContainer.addView(view);
    }

    private void insertItemView(ActionBarItem item, int index) {
        View view = createItemView(item);
        actionContainer.addView(view, index);
    }

    /**
     * 获取指定位置的ActionItem
     *
     * @param i 菜单项的位置
     * @return 若位置有效，返回该位置的菜单项对象，否则返回null
     */
    public ActionBarItem getItem(int i) {
        return i >= 0 && i < items.size() ? items.get(i) : null;
    }

    /**
     * 从ActionBar项中删除指定的ActionItem
     *
     * @param item 要删除的ActionItem
     */
    public void removeItem(ActionBarItem item) {
        // indexOf gives -1 for an item that is not present, which removeItem(int) treats as out of
        // range and ignores.
        removeItem(items.indexOf(item));
    }

    /**
     * 从ActionBar项中删除指定位置的菜单项
     *
     * @param i 菜单项的位置
     */
    public void removeItem(int i) {
        // The view is located through the item's click listener rather than by position. If that
        // listener is not a View, only the list entry is removed.
        if (i >= 0 && i < items.size()) {
            ActionBarItem item = items.remove(i);
            if (item != null) {
                ActionBarItemSelectListener listener = item.getClickListener();
                if (listener instanceof View) {
                    int index = actionContainer.indexOfChild((View) listener);
                    actionContainer.removeViewAt(index);
                    actionContainer.requestLayout();
                }
            }
        }
    }

    public int getItemCount() {
        return items.size();
    }

    /**
     * 清除整个ActionBar对象。
     */
    public void clear() {
        // Because the list is already empty, refreshItems only removes all child views.
        items.clear();
        refreshItems();
    }

    /**
     * 刷新全部菜单项.
     */
    public void refreshItems() {
        // Rebuilds every item view from the list. createItemView gives each item a fresh view and
        // makes it the item's click listener. requestLayout runs only when views were added.
        actionContainer.removeAllViews();

        if (!items.isEmpty()) {
            for (ActionBarItem item : items) {
                addItemView(item);
            }

            actionContainer.requestLayout();
        }
    }

    /**
     * 将ActionBar的内容视图隐藏
     *
     * @param hidden 是否隐藏内容视图
     */
    public void setContentHidden(boolean hidden) {
        // Hides only the title and the action container; the bar itself stays visible with its
        // background and padding.
        int visibility = hidden ? GONE : VISIBLE;
        titleView.setVisibility(visibility);
        actionContainer.setVisibility(visibility);
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the BackClickListener installed in initView.
     */
    public void setBackOnClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    /**
     * Takes a Configuration orientation constant. Landscape uses its own max-ems integer for the
     * title, and any other value uses the default one.
     */
    public void setOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleView.setMaxEms(getResources().getInteger(R.integer.action_bar_max_ems_landscape));
        } else {
            titleView.setMaxEms(getResources().getInteger(R.integer.action_bar_max_ems));
        }
    }
}
