/*
 * Base data for a menu entry: an id, a title, an icon, and enabled, checked and new-tip flags that
 * item views read when they refresh. A title given as a resource id is resolved immediately
 * through the context. An icon given as a resource id is kept as an id, loaded on the first
 * getIcon call and cached from then on.
 */
package com.pelvevik.android.widget.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * 菜单项数据类
 */
public abstract class MenuItem2 {
    /** 默认类型 */
    static final int DEFAULT_TYPE = 0;
    /** 默认样式 */
    static final int DEFAULT_STYLE = 0;

    /**
     * Needed for both lookups: resolving title resources in setTitle(int) and loading the icon in
     * getIcon.
     */
    protected Context context;
    /** 标识 */
    protected final int id;
    /** 标题内容 */
    protected CharSequence title;
    /** 图标内容 */
    protected Drawable icon;
    /** 图标内容的资源ID */
    protected int iconRes = 0;
    /** 是否可用 */
    protected boolean enabled = true;
    /** 是否选中 */
    protected boolean checked = false;
    /** 是否显示新标签提示标签 */
    protected boolean newTip = false;

    public MenuItem2(Context context, int id, CharSequence title) {
        this.context = context;
        this.id = id;
        this.title = title;
    }

    public MenuItem2(Context context, int id, CharSequence title, Drawable icon) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public MenuItem2(Context context, int id, CharSequence title, int iconRes) {
        this.context = context;
        this.id = id;
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * The context must be stored before setTitle runs, because setTitle resolves the resource
     * through it; in the reverse order it would throw NullPointerException.
     */
    public MenuItem2(Context context, int id, int titleRes) {
        this.context = context;
        this.id = id;
        setTitle(titleRes);
    }

    public MenuItem2(Context context, int id, int titleRes, int iconRes) {
        this.context = context;
        this.id = id;
        setTitle(titleRes);
        this.iconRes = iconRes;
    }

    public int getId() {
        return id;
    }

    /**
     * 判断是否可用
     *
     * @return 若可用，返回true，否则返回false
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * 设置是否可用
     *
     * @param enabled 是否可用
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * 判断是否选中
     *
     * @return 若选中，返回true，否则返回false
     */
    public boolean isChecked() {
        return checked;
    }

    /**
     * 设置是否选中
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * 判断是否显示为新标签
     *
     * @return 若显示为新标签，返回true，否则返回false
     */
    public boolean isNewTip() {
        return newTip;
    }

    /**
     * 设置是否显示为新标签
     *
     * @param newTip 是否显示为新标签
     */
    public void setNewTip(boolean newTip) {
        this.newTip = newTip;
    }

    /**
     * 获取标题内容
     *
     * @return 标题
     */
    public CharSequence getTitle() {
        return title;
    }

    /**
     * 设置标题内容
     *
     * @param title 标题
     * @return 当前 MenuItem，以便链式调用
     */
    public MenuItem2 setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * 设置标题内容
     *
     * @param title 标题
     * @return 当前 MenuItem，以便链式调用
     */
    public MenuItem2 setTitle(int title) {
        // Resource id 0 clears the title. Otherwise Resources.getText returns the current title as
        // the fallback when the id has no text, which is null during construction.
        if (title != 0)
            this.title = context.getResources().getText(title, this.title);
        else
            this.title = null;

        return this;
    }

    /**
     * 获取图标资源ID
     *
     * @return 图标资源ID，若无，返回<b>0</b>
     */
    public int getIconRes() {
        return iconRes;
    }

    /**
     * 获取图标
     *
     * @return 图标Drawable
     */
    public Drawable getIcon() {
        // A cached drawable is returned first. Otherwise a nonzero iconRes is loaded once and
        // reset to 0, so later calls reuse the cache and getIconRes returns 0 afterward. For
        // example, after setIconRes(r), getIconRes() is r, and after one getIcon() call it is 0.
        if (icon != null) {
            return icon;
        }

        if (iconRes != 0) {
            icon = ContextCompat.getDrawable(context, iconRes);
            iconRes = 0;
            return icon;
        }

        return null;
    }

    /**
     * 设置图标
     *
     * @param icon 图标的Drawable数据
     * @return 当前 MenuItem，以便链式调用
     */
    public MenuItem2 setIcon(Drawable icon) {
        // setIcon and setIconRes each clear the other field so only one icon source is active;
        // setIconRes drops the cached drawable so the next getIcon loads the new resource.
        this.iconRes = 0;
        this.icon = icon;
        return this;
    }

    /**
     * 设置图标资源ID
     *
     * @param iconRes 图标资源ID
     * @return 当前 MenuItem，以便链式调用
     */
    public MenuItem2 setIconRes(int iconRes) {
        this.icon = null;
        this.iconRes = iconRes;
        return this;
    }

    /**
     * 菜单项点击监听器
     */
    public interface OnMenuItemClickListener {
        /**
         * 菜单项被点击
         *
         * @param item 被点击的菜单项
         */
        void onMenuItemClick(MenuItem2 item);
    }
}
