/*
 * Builds a title bar from an inflated layout that holds a title text view and a container of
 * action item views, keeping an ordered list of ActionItem objects matched to the container's
 * children. Adding an item picks a layout by its ItemType, inflates it, links the view and the
 * item to each other and attaches a click listener. Removing an item drops both the item and its
 * view, and refreshItems rebuilds every view from the list. Title and background come from XML
 * attributes when given; otherwise a default background color is used.
 */
package com.pelvevik.coolwifi.ui.actionbar;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.android.util.AndroidVersion;
import com.pelvevik.android.widget.item.ItemEvents;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;

public class ActionBar extends FrameLayout {
    /**
     * 每个Item的视图的类型
     */
    public static enum ItemType {
        // 基本的类型（图标或文字为按钮）
        BASIC,

        // 显示中间有loading的按钮
        PROGRESS,

        // ImageView
        IMAGE
    }

    ///////////////////////////////////////////////////////////////////////////
    // 成员变量定义
    ///////////////////////////////////////////////////////////////////////////

    // ActionBar标题视图
    private TextView titleView;

    // ActionBar上所有Item的容器
    private LinearLayout itemContainer;

    // 每个Item的Click事件回调
    ItemEvents.OnItemClickListener itemClickListener;

    // ActionBar上的所有Item
    private ArrayList<ActionItem> items = new ArrayList<>();

    ///////////////////////////////////////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////////////////////////////////////

    public ActionBar(Context context) {
        super(context);
        init(null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * 初始化方法
     *
     * @param attrs xml属性
     */
    private void init(AttributeSet attrs) {
        Context context = getContext();

        // The layout is inflated into this view first, because the lookups below depend on its
        // title and action_container ids.
        inflate(context, R.layout.action_bar, this);
        titleView = (TextView) findViewById(R.id.title);
        // The title starts with a default click handler; setBackOnClickListener replaces it.
        titleView.setOnClickListener(new ActionBarTitleClickListener(this, context));

        itemContainer = (LinearLayout) findViewById(R.id.action_container);

        Drawable bgDrawable = null;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(
                    attrs, R.styleable.ActionBar, 0, 0);

            // Styleable index 0 supplies the title and index 10 the background drawable.
            setTitle(ta.getString(0));
            bgDrawable = ta.getDrawable(10);

            ta.recycle();
        }

        // A background drawable from XML takes the place of the default actionbar color.
        if (bgDrawable != null) {
            setActionBarBackground(bgDrawable);
        } else {
            setActionBarBackgroundColor(ResourceUtils
                    .getColor(R.color.actionbar_bg_color));
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // public方法，设置的操作
    // 由于涉及UI效果，请在主线程调用
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 设置ActionBar的标题
     *
     * @param title 标题文字
     */
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * 设置ActionBar的标题
     *
     * @param titleId 标题文字的资源ID
     */
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    /**
     * 设置ActionBar的背景，新api调用setBackground，老版本调setBackgroundDrawable
     *
     * @param drawable 背景drawable
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void setActionBarBackground(Drawable drawable) {
        // setBackground is used from Jelly Bean on; older releases go through the deprecated
        // setBackgroundDrawable with the same drawable.
        if (AndroidVersion.hasJellyBean()) {
            setBackground(drawable);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(drawable);
        }
    }

    /**
     * 设置ActionBar的背景色
     *
     * @param colorId 背景色值
     */
    public void setActionBarBackgroundColor(int colorId) {
        // The argument is used directly as a color value; init passes in a color that
        // ResourceUtils has already resolved.
        setBackgroundColor(colorId);
    }

    /**
     * 设置ActionBar的背景资源
     *
     * @param resId 资源ID
     */
    public void setActionBarBackground(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * 添加一个Item
     *
     * @param item Action item
     */
    public ActionItem addItem(ActionItem item) {
        // Null, and any item already in the list by equals, is ignored, but the argument is still
        // returned, so the result does not show whether it was added.
        if (item != null && !items.contains(item)) {
            items.add(item);
            addItemView(item);
            itemContainer.requestLayout();
        }

        return item;
    }

    private void addItemView(ActionItem item) {
        int resId;
        // Each ItemType maps to one layout; any other value leaves resId at 0 and throws.
        switch (item.getType()) {
            case BASIC:
                resId = R.layout.action_bar_item_basic;
                break;
            case PROGRESS:
                resId = R.layout.action_bar_item_refresh;
                break;
            case IMAGE:
                resId = R.layout.action_bar_item_imageview;
                break;
            default:
                resId = 0;
        }
        if (resId == 0) {
            throw new IllegalArgumentException("ActionItem's type must be a valid " +
                    "enum of ActionItem.ItemType!");
        }

        View view = LayoutInflater.from(getContext()).inflate(resId, itemContainer, false);
        // The layout root must implement ItemView, because the item and the view keep references
        // to each other.
        if (!(view instanceof ItemView)) {
            throw new IllegalArgumentException("The inflated view must implement" +
                    " ItemView<ActionItem>!");
        }

        item.setItemView((ItemView) view);
        ((ItemView) view).setItem(item);
        // Each view gets its own ActionItemClickListener bound to this bar.
        view.setOnClickListener(new ActionItemClickListener(this));
        itemContainer.addView(view);
    }

    public ActionItem getItem(int index) {
        if (index >= 0 && index < items.size()) {
            return items.get(index);
        } else {
            return null;
        }
    }

    public void removeItem(ActionItem item) {
        // An item that is not in the list yields index -1, which removeItemAt ignores.
        int index = items.indexOf(item);
        removeItemAt(index);
    }

    public void removeItemAt(int index) {
        if (index >= 0 && index < items.size()) {
            ActionItem removedItem = items.remove(index);
            if (removedItem != null) {
                ItemView itemView = removedItem.getItemView();
                // The view is found in the container by its position among the children rather
                // than by list index, so list order and child order need not match.
                if (itemView instanceof View) {
                    int i = itemContainer.indexOfChild((View) itemView);
                    itemContainer.removeViewAt(i);
                    itemContainer.requestLayout();
                }
            }
        }
    }

    public void refreshItems() {
        // Every child view is dropped and re-inflated from the list in order, so each item is
        // given a new ItemView.
        itemContainer.removeAllViews();
        if (!items.isEmpty()) {
            for (ActionItem item : items) {
                addItemView(item);
            }
            itemContainer.requestLayout();
        }
    }

    // 传入true时隐藏标题和Item容器，false时显示
    public void setContentVisible(boolean visible) {
        int vis = visible ? View.GONE : View.VISIBLE;
        titleView.setVisibility(vis);
        itemContainer.setVisibility(vis);
    }

    public void setOnItemClickListener(ItemEvents.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setBackOnClickListener(OnClickListener listener) {
        titleView.setOnClickListener(listener);
    }

    public void setOrientation(int orientation) {
        // Only landscape uses the landscape max ems; portrait and any other value use the default
        // limit.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            titleView.setMaxEms(getResources().getInteger(R.integer.action_bar_max_ems_landscape));
        } else {
            titleView.setMaxEms(getResources().getInteger(R.integer.action_bar_max_ems));
        }
    }
}
