/*
 * Click handler for recommendation views whose tag holds an Intent. It starts that Intent from the
 * view's context through startActivitySafely and ignores views with any other tag or none.
 */
package com.pelvevik.coolwifi.market;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.util.KeyboardUtils;

class RecommendItemClickListener implements View.OnClickListener {

    private final MarketRecommendView view;

    RecommendItemClickListener(MarketRecommendView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if (tag instanceof Intent) {
            KeyboardUtils.startActivitySafely(v.getContext(), (Intent) tag);
        }
    }

}
