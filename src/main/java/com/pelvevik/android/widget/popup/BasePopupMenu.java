/*
 * Base for anchored popup menus: it holds the item list, creates the PopupWindow lazily and shows
 * it through three subclass hooks. createMenuView must return a view that implements
 * OnMenuChangeListener, bindMenuItems fills it, and layoutPopup places the window. show binds the
 * items, closes any open window, creates the window once, then posts ShowPopupRunnable to the
 * anchor so that layoutPopup runs later. The package's helper listeners reach back into the
 * protected fields to dismiss the menu and to forward key, selection and state events.
 */
package com.pelvevik.android.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.pelvevik.android.widget.PopupWindow;
import com.pelvevik.android.widget.menu.MenuItem2;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePopupMenu {
    protected Context context;
    protected final View anchorView;
    protected List<PopupMenuItem> items;
    protected PopupWindow popupWindow;
    /**
     * Read when each item is added, not when it is clicked, so changing it affects only items
     * added afterwards.
     */
    private boolean closeOnSelect = true;
    protected MenuItem2.OnMenuItemClickListener itemSelectListener;
    protected MenuStateListener callback;

    private View menuView;
    protected View.OnKeyListener keyListener;

    /**
     * The anchor must be non-null because its context is read here. createMenuView runs inside
     * this constructor, before any subclass field is assigned, so it must not rely on those
     * fields.
     */
    public BasePopupMenu(View anchorView) {
        this.anchorView = anchorView;
        context = this.anchorView.getContext();
        items = new ArrayList<PopupMenuItem>();
        initMenuView(context);
    }

    protected void initMenuView(Context context) {
        menuView = createMenuView(context);
        // Failing here means the casts in updateMenuView and notifyItemAdded cannot fail later.
        if (!(menuView instanceof OnMenuChangeListener)) {
            throw new IllegalArgumentException("The view returned by "
                    + "getMenuView() MUST implement OnMenuSetChangedListener!");
        }

        menuView.setOnKeyListener(new BackKeyListener(this));
    }

    protected View getMenuView2() {
        return menuView;
    }

    protected void setCloseOnSelect(boolean closeOnSelect) {
        this.closeOnSelect = closeOnSelect;
    }

    protected abstract View createMenuView(Context context);

    protected abstract void bindMenuItems(View menuView,
                                          List<PopupMenuItem> items);

    protected abstract void layoutPopup(PopupWindow popupWindow);

    public void setCallback( MenuStateListener callback) {
        this.callback = callback;
    }

    public void setItemSelectListener( MenuItem2.OnMenuItemClickListener listener) {
        itemSelectListener = listener;
    }

    public void setKeyListener( View.OnKeyListener listener) {
        keyListener = listener;
    }

    /**
     * The listener is fixed when the item is added. With closeOnSelect on, a
     * MenuItemSelectedListener is used, which dismisses the menu and then reads itemSelectListener
     * at click time. With it off, the current itemSelectListener, possibly null, is stored as is.
     * Adding an item does not refresh the view.
     */
    protected PopupMenuItem addItem(int id,  CharSequence title,
                                    Drawable icon) {
        PopupMenuItem item = new PopupMenuItem(context, id, title, icon);
        item.setParentMenu(this);
        if (closeOnSelect) {
            MenuItem2.OnMenuItemClickListener listener = new MenuItemSelectedListener(this);
            item.setSelectListener(listener);
        } else {
            item.setSelectListener(itemSelectListener);
        }
        items.add(item);
        return item;
    }

    public PopupMenuItem addItem(int id, CharSequence title) {
        return addItem(id, title, null);
    }

    public PopupMenuItem addItem2(int id,  CharSequence title,
                                 Drawable icon) {
        return addItem(id, title, icon);
    }

    public PopupMenuItem addItem(int id, int titleRes) {
        CharSequence title = context.getText(titleRes);
        return addItem(id, title, null);
    }

    public PopupMenuItem addItem(int id, int titleRes, int iconRes) {
        CharSequence title = context.getText(titleRes);
        Drawable icon = ContextCompat.getDrawable(context, iconRes);
        return addItem(id, title, icon);
    }

    /**
     * A linear scan that returns the first match, so with duplicate ids only the first is found;
     * returns -1 when the id is absent.
     */
    public int indexOfItemId(int itemId) {
        int itemSize = items.size();
        for (int i = 0; i < itemSize; i++) {
            PopupMenuItem item = items.get(i);
            if (item.getId() == itemId) {
                return i;
            }
        }

        return -1;
    }

    public PopupMenuItem findItemById(int itemId) {
        int index = indexOfItemId(itemId);
        PopupMenuItem item = null;
        if (index > -1) {
            item = items.get(index);
        }
        return item;
    }

    /**
     * Out-of-range indexes are ignored, including the -1 that removeItemById passes for an unknown
     * id.
     */
    public void removeItemAt(int index) {
        if (index < 0 || index >= items.size()) {
            return;
        }

        items.remove(index);
    }

    public void removeItemById(int itemId) {
        int index = indexOfItemId(itemId);
        removeItemAt(index);
    }

    public void updateMenuView() {
        OnMenuChangeListener listener = (OnMenuChangeListener) menuView;
        listener.onItemsChanged();
    }

    public void notifyItemAdded(PopupMenuItem item) {
        OnMenuChangeListener listener = (OnMenuChangeListener) menuView;
        listener.onItemAdded(item);
    }

    /**
     * onShowing fires before the items are bound. If the window is already open, the dismiss below
     * closes it, and that close also reaches PopupDismissListener.
     */
    public void show() {
        if (callback != null) {
            callback.onShowing();
        }
        bindMenuItems(menuView, items);

        dismiss();

        // Created on the first show and reused afterwards: it is focusable, sized to its content,
        // has a transparent background and allows outside touches.
        if (popupWindow == null) {
            popupWindow = new PopupWindow(menuView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context.getResources()
                    .getColor(android.R.color.transparent)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener( new PopupDismissListener(this));
        }
        if(anchorView == null){
            if (callback != null) {
                callback.onShown();
            }
        }else {
            // Posting defers layoutPopup until the anchor's message queue runs it.
            anchorView.post(new ShowPopupRunnable(this));
            menuView.postInvalidate();
        }

    }

    /**
     * Does nothing before the first show; any exception thrown by the window's dismiss is ignored.
     */
    public void dismiss() {
        if (popupWindow != null) {
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
    }

    public void toggle() {
        if (popupWindow != null && popupWindow.isShowing()) {
            dismiss();
        } else {
            show();
        }
    }

    protected Context getContext() {
        return context;
    }

    public interface OnMenuChangeListener {
        void onItemsChanged();

        void onItemAdded(PopupMenuItem item);
    }
}
