/*
 * Handles taps on the action button in a game row. It reads the GameInfo that GameAdapter.bindView
 * stored as the button's tag, then opens that game's play URL in WebBrowserActivity, started from
 * the fragment.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Intent;
import android.view.View;

import com.pelvevik.coolwifi.WebBrowserActivity;

class GameItemActionListener implements View.OnClickListener {

    final GameListFragment fragment;

    GameItemActionListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // A view without a GameInfo tag is ignored.
        if (!(object instanceof GameInfo)) {
            return;
        }
        GameInfo info = (GameInfo) object;
        Intent intent = WebBrowserActivity.createIntent(v.getContext(), info.name, info.playUrl, true);
        fragment.startActivity(intent);
    }
}
