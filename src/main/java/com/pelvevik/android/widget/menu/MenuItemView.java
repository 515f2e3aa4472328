package com.pelvevik.android.widget.menu;

/**
 * 菜单项MenuItem对应的视图
 *
 * @param <T> 菜单项的类型
 */
public interface MenuItemView<T extends MenuItem2> {

    /**
     * 将MenuItem数据的变化应用到视图上
     */
    void refresh();

    /**
     * 获取当前视图对应的MenuItem数据
     *
     * @return 当前视图对应的MenuItem数据
     */
    T getItem();

    /**
     * 设置当前视图对应的MenuItem数据
     *
     * @param item MenuItem数据
     */
    void setItem(T item);
}
