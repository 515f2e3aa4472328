/*
 * Binds security-check items to list rows that show the item text and either a spinner or a status
 * icon. setItems only accepts a non-empty list, so a null or empty list leaves the previous rows
 * in place. getItems returns the same list object, so callers that change an item's status change
 * the bound row directly.
 */
package com.pelvevik.coolwifi.securitycheck;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.android.adapter.BaseViewHolderAdapter;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;

import java.util.List;

class SecurityCheckDetailAdapter extends
        BaseViewHolderAdapter<SecurityCheckItem> {

    /**
     * Indexed by icon slot, not by status. Status 0 (waiting) uses slot 0, status 2 (passed) slot
     * 1 and status 3 (failed) slot 2, as matched in bindView.
     */
    private static final int[] statusIcons = new int[] {
            R.drawable.ic_security_waiting, R.drawable.ic_list_item_checked,
            R.drawable.ic_security_check_fail
    };

    @Override
    public void setItems(List<SecurityCheckItem> items) {
        if (items != null && items.size() != 0) {
            this.items = items;
            notifyDataSetChanged();
        }
    }

    public List<SecurityCheckItem> getItems() {
        return items;
    }

    protected SecurityCheckDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.security_check_detail_item;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        final SecurityCheckItem item = getItem(position);
        if (item != null) {
            final TextView name = (TextView) holder
                    .findView(R.id.security_check_item);
            final ImageView status = (ImageView) holder.findView(R.id.status_img);
            final ProgressBar progress = (ProgressBar) holder.findView(R.id.progress_checking);

            name.setText(item.text);
            // status 1: checking, 0: waiting, 2: passed, 3: failed
            if (item.status == 1) {
                progress.setVisibility(View.VISIBLE);
                status.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                status.setVisibility(View.VISIBLE);
                switch (item.status) {
                    case 0: {
                        status.setImageResource(statusIcons[0]);
                        break;
                    }
                    case 2: {
                        status.setImageResource(statusIcons[1]);
                        break;
                    }
                    case 3: {
                        status.setImageResource(statusIcons[2]);
                        break;
                    }
                    // A status outside 0, 2 and 3 sets no image, so a recycled row keeps the icon
                    // it last showed.
                    default:
                        break;
                }
            }
        }
        return convertView;
    }
}
