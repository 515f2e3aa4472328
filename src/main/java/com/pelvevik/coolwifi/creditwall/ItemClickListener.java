/*
 * Opens the item's detail page in CreditWallDetailActivity, with the item's install state added to
 * the detail URL and the item attached as an extra.
 */
package com.pelvevik.coolwifi.creditwall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.WebBrowserActivity;
import com.pelvevik.coolwifi.util.KeyboardUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final CreditWallFragment fragment;

    ItemClickListener(CreditWallFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CreditWallFragment.ItemAdapter adapter = fragment.adapter;
        CreditWallItem item = (CreditWallItem) adapter.getItem(position);
        if (item != null) {
            Intent intent = WebBrowserActivity.createIntent(
                    view.getContext(),
                    item.name,
                    KeyboardUtils.appendParam(item.detailUrl,
                            "state", String.valueOf(fragment.getItemState(item))),
                    true);
            // Keeps the extras from createIntent and only changes the target activity.
            intent.setClass(view.getContext(), CreditWallDetailActivity.class);
            intent.putExtra("extra_credit_wall_item", item);
            fragment.startActivity(intent);
        }
    }
}
