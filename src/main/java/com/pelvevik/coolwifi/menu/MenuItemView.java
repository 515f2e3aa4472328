/*
 * Wraps one inflated menu-item layout and binds a MenuItem2 to its icon, name, new-tip dot and
 * count badge, through a holder of views looked up once. MenuAdapter creates one of these per item
 * and sizes it with setWidthAndMargins. The adapter may then adjust padding and margins before
 * attaching a click listener. refresh() rebinds from the same item object after that object has
 * changed.
 */
package com.pelvevik.coolwifi.menu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class MenuItemView {
    private Context context;

    /**
     * Package-visible so that ItemClickListener can pass it on to the listener.
     */
    MenuItem2 item;
    private View view;
    private ViewHolder holder;

    private static class ViewHolder {
        ImageView icon;
        ImageView tipIcon;
        TextView nameView;
        TextView tipCountView;
    }

    MenuItemView(Context context, MenuItem2 item) {
        this.context = context;
        this.item = item;
        // Inflated with no parent, so the view starts without layout params; the width setters
        // create them on first use.
        this.view = View.inflate(context, R.layout.item_menu_common, null);
        this.holder = new ViewHolder();
        this.holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
        this.holder.tipIcon = (ImageView) view.findViewById(R.id.iv_only_tip);
        this.holder.nameView = (TextView) view.findViewById(R.id.tv_name);
        this.holder.tipCountView = (TextView) view.findViewById(R.id.tv_tip_count);
        bindItem(item);
    }

    public View getView() {
        return this.view;
    }

    public void refresh() {
        bindItem(this.item);
    }

    public void setWidth(int width) {
        LayoutParams params = (LayoutParams) this.view.getLayoutParams();
        if (null == params) {
            params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        this.view.setLayoutParams(params);
    }

    public void setWidthAndMargins(int width, int leftMargin, int topMargin,
            int rightMargin, int bottomMargin) {
        // Cast to LinearLayout params because the view is placed inside a LinearLayout row.
        LayoutParams params = (LayoutParams) this.view.getLayoutParams();
        if (null == params) {
            params = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        params.leftMargin = leftMargin;
        params.rightMargin = rightMargin;
        params.topMargin = topMargin;
        params.bottomMargin = bottomMargin;
        this.view.setLayoutParams(params);
    }

    /**
     * 设置Item左右下margin(转化成padding)，图片的上margin
     */
    public void setPaddingAndIconMargin(int padding, int iconTopMargin, int rightPadding, int bottomPadding) {
        view.setPadding(padding, 0, rightPadding, bottomPadding);
        // The icon sits in a RelativeLayout; its params object is changed in place without calling
        // setLayoutParams.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.holder.icon.getLayoutParams();
        params.topMargin = iconTopMargin;
    }

    public void setNameTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) this.holder.nameView.getLayoutParams();
        params.topMargin = topMargin;
    }

    private void bindItem(MenuItem2 item) {
        if (null != item) {
            this.holder.icon.setImageResource(item.getIconRes());
            // INVISIBLE rather than GONE keeps the tip's space reserved whether or not the tip is
            // shown.
            this.holder.tipIcon.setVisibility(item.isNewTip() ?
                    View.VISIBLE : View.INVISIBLE);
            this.holder.nameView.setText(item.getTitle());
            boolean visible = false;
            // The count badge and the new-tip dot never show together. With tipCount 5 and no new
            // tip, the badge reads 5. A new tip hides the badge whatever the count.
            if (!item.isNewTip() && item.tipCount > 0) {
                this.holder.tipCountView.setText(String.valueOf(item.tipCount));
                visible = true;
            }
            this.holder.tipCountView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setClickListener(final OnMenuItemClickListener listener) {
        // A null listener leaves the view without any click handler.
        if (null != listener) {
            this.view.setOnClickListener(new ItemClickListener(this, listener));
        }
    }
}
