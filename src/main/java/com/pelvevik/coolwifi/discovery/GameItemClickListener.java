/*
 * Handles taps on a whole game row by opening the game's detail URL, not its play URL. The intent
 * comes from WebBrowserActivity's factory and is then pointed at EnhancedBrowserActivity.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.EnhancedBrowserActivity;
import com.pelvevik.coolwifi.WebBrowserActivity;

class GameItemClickListener implements AdapterView.OnItemClickListener {

    final GameListFragment fragment;

    GameItemClickListener(GameListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is used directly as the adapter index. A null item ends the tap
        // quietly.
        GameInfo info = fragment.adapter.getItem(position);
        if (info == null) {
            return;
        }
        Context context = view.getContext();

        Intent intent = WebBrowserActivity.createIntent(context, info.name, info.detailUrl, true);

        // setClass replaces only the target component, so the extras that createIntent put into
        // the intent are kept.
        intent.setClass(context, EnhancedBrowserActivity.class);

        fragment.startActivity(intent);
    }
}
