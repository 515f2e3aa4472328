/*
 * Bridges a menu item click to a ShareChannelViews.ChannelClickListener, passing on the item's
 * view and its id as the channel.
 */
package com.pelvevik.coolwifi.share;

import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuItemView;
import com.pelvevik.coolwifi.menu.OnMenuItemClickListener;

final class ChannelItemClickAdapter implements OnMenuItemClickListener {
    final ShareChannelViews.ChannelClickListener channelListener;

    ChannelItemClickAdapter(ShareChannelViews.ChannelClickListener listener) {
        channelListener = listener;
    }

    @Override
    public void onItemClick(MenuItemView view, MenuItem2 item) {
        // With a null listener, clicks do nothing.
        if (channelListener != null) {
            channelListener.onChannelSelected(view.getView(), item.getId());
        }
    }
}
