/*
 * Click handler that passes clicks on to the recommendation view's fail click listener, with the
 * view itself as the argument, but only while its error text is visible.
 */
package com.pelvevik.coolwifi.market;

import android.view.View;

class RecommendViewClickListener implements View.OnClickListener {

    private final MarketRecommendView view;

    RecommendViewClickListener(MarketRecommendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.errorText.getVisibility() == View.VISIBLE) {
            if (view.failClickListener != null) {
                view.failClickListener.onClick(view);
            }
        }
    }

}
