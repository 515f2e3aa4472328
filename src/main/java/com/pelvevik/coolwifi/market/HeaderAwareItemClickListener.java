/*
 * Forwards item taps in CommodityListFragment to the fragment's item handler. The list position is
 * first turned into an adapter index, and the tap must pass checkBuyable.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;
import android.widget.AdapterView;

class HeaderAwareItemClickListener implements AdapterView.OnItemClickListener {

    private final CommodityListFragment owner;

    HeaderAwareItemClickListener(CommodityListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Example: with one header, list position 3 is adapter item 2. Header taps give a negative
        // index, and rows past getCount, such as footers, are ignored.
        int actualPosition = position - owner.listView.getHeaderViewsCount();
        if (actualPosition >= 0 && actualPosition < owner.adapter.getCount()) {
            if (owner.checkBuyable()) {
                AdapterView.OnItemClickListener listener = owner.getItemClickListener();
                if (listener != null) {
                    listener.onItemClick(parent, view, actualPosition, id);
                }
            }
        }
    }
}
