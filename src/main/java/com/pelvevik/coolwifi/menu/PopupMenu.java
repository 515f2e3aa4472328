/*
 * Popup menu shown as a drop-down from an anchor view, listing its items in a vertical
 * adapter-driven layout. The base class calls createMenuView to make the container and
 * bindMenuItems to attach or refresh the row adapter. It then calls layoutPopup to size and show
 * the window. PopupMenuAdapter binds each row and pads the first and last rows by a shared 12dp
 * offset, and the popup is lifted by the same amount.
 */
package com.pelvevik.coolwifi.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.android.widget.PopupWindow;
import com.pelvevik.android.widget.popup.BasePopupMenu;
import com.pelvevik.android.widget.popup.PopupMenuItem;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;

import java.util.List;

public class PopupMenu extends BasePopupMenu {

    /**
     * Computed once when the class loads, from the application context.
     */
    private static final int popupOffset = DisplayUtils.dpToPx(CoolWifi.getAppContext(), 12f);
    private PopupMenuAdapter adapter;

    public PopupMenu(View anchorView) {
        super(anchorView);
    }

    @Override
    protected View createMenuView(Context context) {
        MenuListLayout menuView = new MenuListLayout(context);
        menuView.setBackgroundResource(R.drawable.img_menu_bg);
        return menuView;
    }

    @Override
    protected void bindMenuItems(View menuView, List<PopupMenuItem> menuItems) {
        // The adapter is created on the first call and kept. Later calls ignore menuItems and only
        // notify, so changes must be made to the list passed the first time.
        if (adapter == null) {
            adapter = new PopupMenuAdapter(context, menuItems);
            ((MenuListLayout) menuView).setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void layoutPopup(PopupWindow popupWindow) {
        popupWindow.setWidth(DisplayUtils.dpToPx(context, 156f));
        // The negative y offset moves the popup up by popupOffset.
        popupWindow.showAsDropDown(anchorView, DisplayUtils.getScreenWidth(context), -popupOffset);
    }

    static class PopupMenuAdapter extends BaseViewHolderAdapter<PopupMenuItem> {

        PopupMenuAdapter(Context context, List<PopupMenuItem> list) {
            super(context, list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_menu;
        }

        @Override
        protected View bindView(int position, View convertView, ViewHolder holder) {
            PopupMenuItem item = getItem(position);
            if (item != null && holder != null) {
                ((ImageView) holder.findView(R.id.iv_icon)).setImageDrawable(item.getIcon());
                ((TextView) holder.findView(R.id.tv_name)).setText(item.getTitle());
                holder.findView(R.id.iv_tip).setVisibility(item.isNewTip() ? View.VISIBLE : View.INVISIBLE);
                holder.findView(R.id.rl_content).setOnClickListener(new PopupItemClickListener(this, item));

                // Position 0 is checked first, so a one-row menu gets only the top padding. Middle
                // rows are reset to zero so that a view that was once an end row does not keep its
                // padding.
                if (position == 0) {
                    convertView.setPadding(0, popupOffset, 0, 0);
                } else if (position == getCount() - 1) {
                    convertView.setPadding(0, 0, 0, popupOffset);
                } else {
                    convertView.setPadding(0, 0, 0, 0);
                }
            }
            return convertView;
        }
    }
}
