/*
 * A click listener bound to a search view. Its onClick body is empty, so clicks have no effect.
 */
package com.pelvevik.coolwifi.ui;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchView owner;

    SearchClickListener(SearchView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
    }
}
