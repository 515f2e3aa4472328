/*
 * Binds ListItem entries to single-line list rows, each with an icon beside the title, a subtitle
 * and an optional new-item marker. ListItem is a mutable holder keyed by a final id; its
 * resource-id constructor resolves the drawable and string through ResourceUtils.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

public class MenuListAdapter extends BaseViewHolderAdapter<MenuListAdapter.ListItem>{

    public static final class ListItem {
        public final int id;
        public Drawable icon;
        public String title;
        public String subtitle;
        public boolean showNewTip;

        public ListItem(int id) {
            this.id = id;
        }

        public ListItem(int id, Drawable icon, String title, String subtitle, boolean newTip) {
            this(id);
            this.icon = icon;
            this.title = title;
            this.subtitle = subtitle;
            showNewTip = newTip;
        }

        /**
         * Resolves the icon and title at once, so they reflect the resources at construction time.
         */
        public ListItem(int id, int iconId, int titleId, String subtitle, boolean newTip) {
            this(id, ResourceUtils.getDrawable(iconId), ResourceUtils.getString(titleId),
                    subtitle, newTip);
        }
    }

    public MenuListAdapter(Context context, List<ListItem> items) {
        super(context, items);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.single_line_list_item;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        ListItem item = getItem(position);
        if (item != null) {
            TextView title = (TextView) holder.findView(R.id.title);
            // The subtitle is written into the view with id right_arrow.
            TextView subtitle = (TextView) holder.findView(R.id.right_arrow);
            View tipView = holder.findView(R.id.new_tip);

            title.setText(item.title);
            // The icon is drawn at its intrinsic size to the left of the title; a null icon clears
            // it.
            title.setCompoundDrawablesWithIntrinsicBounds(item.icon, null, null, null);
            // GONE rather than INVISIBLE, so a hidden marker takes no space.
            tipView.setVisibility(item.showNewTip ? View.VISIBLE : View.GONE);
            subtitle.setText(item.subtitle);
        }
        return convertView;
    }
}
