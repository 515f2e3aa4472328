/*
 * Turns a tap on a discovery list row into an intent for the web video screen, carrying the row's
 * title, URL and full VideoInfo.
 */
package com.pelvevik.coolwifi;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelvevik.coolwifi.discovery.VideoInfo;
import com.pelvevik.coolwifi.discovery.WebVideoActivity;

/**
 * Opens a discovery item in the video page, as the discovery tab does.
 */
class DiscoveryItemClickListener implements AdapterView.OnItemClickListener {

    private final WifiInfoActivity activity;

    DiscoveryItemClickListener(WifiInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions include the list's header views, so these are subtracted: with one header,
        // position 3 maps to adapter item 2. The cast assumes the parent is a ListView.
        VideoInfo video = activity.discoveryAdapter.getItem(
                position - ((android.widget.ListView) parent).getHeaderViewsCount());
        // Rows with no item behind them are ignored.
        if (video == null) {
            return;
        }
        Intent intent = new Intent(activity, WebVideoActivity.class);
        intent.putExtra("title", video.title);
        intent.putExtra("url", video.url);
        // Always true from this list.
        intent.putExtra("with_identity", true);
        // The whole item is passed as well, besides its title and URL.
        intent.putExtra("video_info", video);
        activity.startActivity(intent);
    }
}
