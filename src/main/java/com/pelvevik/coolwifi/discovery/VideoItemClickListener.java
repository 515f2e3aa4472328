/*
 * Opens a tapped video in WebVideoActivity. The extras carry the title, the URL, the with_identity
 * flag and the whole VideoInfo, which is put into the intent as an extra.
 */
package com.pelvevik.coolwifi.discovery;

import android.content.Intent;
import android.view.View;

import com.pelvevik.android.widget.pullrefresh.MultiColumnListView;
import com.pelvevik.android.widget.pullrefresh.PLAdapterView;

class VideoItemClickListener implements PLAdapterView.OnItemClickListener {
    final VideoListFragment fragment;

    VideoItemClickListener(VideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(PLAdapterView<?> parent, View view, int position, long id) {
        MultiColumnListView listView = (MultiColumnListView) parent;
        // The list's position counts header views, so the headers are subtracted to get the
        // adapter index. With one header, position 3 maps to item 2.
        int i = position - listView.getHeaderViewsCount();
        VideoInfo video = fragment.adapter.getItem(i);
        // A null item ends the tap quietly.
        if (video == null) {
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), WebVideoActivity.class);
        intent.putExtra("title", video.title);
        intent.putExtra("url", video.url);
        intent.putExtra("with_identity", true);
        intent.putExtra("video_info", video);
        fragment.startActivity(intent);
    }
}
