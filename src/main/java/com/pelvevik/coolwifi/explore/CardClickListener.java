/*
 * Passes a click on a card's title area to the adapter's ExploreItemListener, together with the
 * card's item.
 */
package com.pelvevik.coolwifi.explore;

import android.view.View;

class CardClickListener implements View.OnClickListener {
    final ExploreAdapter.CardViewHolder holder;
    final ExploreAdapter.ExploreItemListener listener;
    final ExploreItem2 item;

    CardClickListener(ExploreAdapter.CardViewHolder holder, ExploreAdapter.ExploreItemListener listener, ExploreItem2 item) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // The listener is optional, and when none was set on the adapter, clicks are dropped.
        if (listener != null) {
            listener.onItemClick(item);
        }
    }
}
