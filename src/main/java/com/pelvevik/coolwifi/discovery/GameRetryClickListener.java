/*
 * Retry tap on the empty game list: scrolls to the top and reloads page 0 from the network.
 */
package com.pelvevik.coolwifi.discovery;

import android.view.View;

class GameRetryClickListener implements View.OnClickListener {

    final GameListFragment fragment;

    GameRetryClickListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.scrollToTop(true);
        fragment.requestGames(true, false);
    }
}
