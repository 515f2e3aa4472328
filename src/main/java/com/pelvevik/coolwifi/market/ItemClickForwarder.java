/*
 * Gates item taps in CommodityListFragment2: checkBuyAllowed must pass before the tap reaches the
 * adapter's own item handler, if the adapter has one.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {

    private final CommodityListFragment2 owner;

    ItemClickForwarder(CommodityListFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A failed check has already raised the login or bind-phone prompt where it could.
        if (!owner.checkBuyAllowed()) {
            return;
        }

        AdapterView.OnItemClickListener listener = owner.getItemClickListener();
        if (listener != null) {
            // The position is passed on unchanged, with no header offset.
            listener.onItemClick(parent, view, position, id);
        }
    }
}
