/*
 * Passes a click on a credit-wall child view to the adapter's listener, handing over the item's
 * intent rather than the item itself.
 */
package com.pelvevik.coolwifi.explore;

import android.view.View;

class CreditWallClickListener implements View.OnClickListener {
    final ExploreAdapter.CreditWallViewHolder holder;
    final ExploreAdapter.ExploreItemListener listener;
    final ExploreCommandItem item;

    CreditWallClickListener(ExploreAdapter.CreditWallViewHolder holder, ExploreAdapter.ExploreItemListener listener, ExploreCommandItem item) {
        this.holder = holder;
        this.listener = listener;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        // When no listener was set on the adapter, the click does nothing.
        if (listener != null) {
            listener.onCommandClick(item.getIntent());
        }
    }
}
