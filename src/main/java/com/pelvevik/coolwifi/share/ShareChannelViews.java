/*
 * Builds the share-channel picker as a centered MenuView with one item per channel. Each item
 * carries a ShareContent channel constant, which a click hands on through ChannelItemClickAdapter.
 * The full view takes six channels from three parallel static tables, and the pair view lists
 * CHANNEL_QZONE then CHANNEL_WXCIRCLE.
 */
package com.pelvevik.coolwifi.share;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.menu.MenuItem2;
import com.pelvevik.coolwifi.menu.MenuView;

import java.util.ArrayList;

public final class ShareChannelViews {

    /**
     * The three tables are read in step by position, so an entry added to one must go at the same
     * position in the others. For example, position 2 pairs the share_channel_weibo label, the
     * sina icon and CHANNEL_SINA.
     */
    private static final int[] CHANNEL_LABELS = new int[]{
            R.string.share_channel_weixin, R.string.share_channel_wxcircle,
            R.string.share_channel_weibo, R.string.share_channel_qzone,
            R.string.share_channel_qq, R.string.share_channel_tencent_weibo
    };
    private static final int[] CHANNEL_ICONS = new int[]{
            R.drawable.umeng_socialize_wechat, R.drawable.umeng_socialize_wxcircle,
            R.drawable.umeng_socialize_sina_on, R.drawable.umeng_socialize_qzone_on,
            R.drawable.umeng_socialize_qq_on, R.drawable.umeng_socialize_tx_on
    };
    private static final int[] CHANNEL_INDEXES = new int[]{
            ShareContent.CHANNEL_WEIXIN, ShareContent.CHANNEL_WXCIRCLE,
            ShareContent.CHANNEL_SINA, ShareContent.CHANNEL_QZONE,
            ShareContent.CHANNEL_QQ, ShareContent.CHANNEL_TENCENT
    };

    private ShareChannelViews() {
    }

    /**
     * Receives the clicked item's view and the ShareContent channel constant of that item.
     */
    interface ChannelClickListener {
        void onChannelSelected(View view, int channel);
    }

    static View createChannelView(Context context, ChannelClickListener listener,
                                         boolean showName) {
        View view = buildChannelView(context, listener, showName,
                CHANNEL_ICONS, CHANNEL_LABELS, CHANNEL_INDEXES);
        // Only the full six-channel view gets the extra 8dp bottom padding; the pair view gets
        // none.
        view.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 8));
        return view;
    }

    static View createPairChannelView(Context context, ChannelClickListener listener,
                                             boolean showName) {
        int[] icons = new int[]{
                R.drawable.umeng_socialize_qzone_on, R.drawable.umeng_socialize_wxcircle
        };
        int[] labels = new int[]{
                R.string.share_channel_qzone, R.string.share_channel_wxcircle
        };
        int[] channels = new int[]{ShareContent.CHANNEL_QZONE, ShareContent.CHANNEL_WXCIRCLE};
        return buildChannelView(context, listener, showName, icons, labels, channels);
    }

    /**
     * Loops over labels.length, so icons and indexes must be at least as long, or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private static View buildChannelView(Context context, ChannelClickListener listener,
                                         boolean showName, int[] icons, int[] labels,
                                         int[] indexes) {
        ArrayList<MenuItem2> items = new ArrayList<MenuItem2>();
        for (int i = 0, len = labels.length; i < len; ++i) {
            // indexes[i] is passed when the item is built, and ChannelItemClickAdapter later
            // forwards item.getId() as the channel.
            items.add(new MenuItem2(context, indexes[i], labels[i], icons[i]));
        }
        MenuView menu = new MenuView(context, items, new ChannelItemClickAdapter(listener),
                showName);
        // The 8dp margins and text offset are converted to pixels for the screen density before
        // they are applied.
        menu.setItemMargins(0, DisplayUtils.dpToPx(context, 8), 0, DisplayUtils.dpToPx(context, 8));
        menu.setTextTopMargin(DisplayUtils.dpToPx(context, 8));
        menu.setGravity(Gravity.CENTER);
        return menu.getView();
    }
}
