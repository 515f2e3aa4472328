/*
 * Flat list adapter for commodities, and home of the static helpers that CountdownHeaderAdapter
 * reuses. bindView fills an item row and sets the buy button's label, enabled state and background
 * from the item's enabled flag and its limited sale window. openDetail starts the detail screen
 * for an item. Sale windows are judged against the device clock minus a static offset that
 * setUpdateTime writes.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.CoolWifi;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.util.DateUtils;
import com.pelvevik.coolwifi.util.IdentityManager;
import com.pelvevik.coolwifi.util.KeyboardUtils;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.List;

class CommodityListAdapter extends ImageListAdapter<CommodityInfo>
        implements AdapterView.OnItemClickListener, CommodityListView {

    /**
     * Seconds subtracted from the device clock when judging sale windows. It is static, so it
     * holds the last value written by either adapter's setUpdateTime and is read by every row,
     * header and grouping.
     */
    static long timeOffset = 0;

    private View.OnClickListener clickListener; // “购买”按钮点击事件监听器

    CommodityListAdapter(Context context) {
        super(context, R.drawable.defalut_thumbnail);
    }

    /**
     * Despite the name, this listener becomes the click handler of every row's buy button.
     */
    @Override
    public void setRetryListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setCommodities(List<CommodityInfo> commodities) {
        setItems(commodities);
    }

    /**
     * Every row is clickable, including rows whose item has sold out.
     */
    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    protected void configureOptions(DisplayImageOptions.Builder builder) {
        builder.cacheOnDisk(true).cacheInMemory(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.commodity_item;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        // Uses the static binder shared with CountdownHeaderAdapter, with this adapter's loader
        // and options.
        bindView(holder, getItem(position), getImageLoader(), getDisplayOptions(), clickListener);
        return convertView;
    }

    @Override
    public void setUpdateTime(long now) {
        setTimeOffset(now);
    }

    static void setTimeOffset(long now) {
        timeOffset = now;
    }

    /**
     * A null holder or commodity leaves the row unchanged. A null imageLoader skips only the
     * image.
     */
    static void bindView(ViewHolder holder, CommodityInfo commodity, ImageLoader imageLoader,
                         DisplayImageOptions options, View.OnClickListener listener) {
        if (holder == null || commodity == null) {
            return;
        }

        ImageView imageView = (ImageView) holder.findView(R.id.image);
        TextView nameView = (TextView) holder.findView(R.id.title);
        TextView descView = (TextView) holder.findView(R.id.subtitle);
        TextView buyView = (TextView) holder.findView(R.id.submit);

        if (imageLoader != null) {
            imageLoader.displayImage(commodity.getImageUrl(), imageView, options);
        }

        nameView.setText(commodity.getName());
        descView.setText(commodity.getDesc());
        buyView.setOnClickListener(listener);
        // The tag carries the commodity to BuyClickListener, which ignores taps on buttons without
        // it.
        buyView.setTag(commodity);

        // An enabled item is always buyable: blue button, with the limited or the normal buy
        // label.
        if (commodity.isEnabled()) {
            buyView.setEnabled(true);
            if (commodity.isLimited()) {
                buyView.setText(R.string.market_commodity_buy_limited);
            } else {
                buyView.setText(R.string.market_commodity_buy);
            }
            buyView.setBackgroundResource(R.drawable.btn_blue);
        } else if (commodity.isLimited()) {
            // Example: clock 1000 with offset 100 gives now 900. An item starting at 880 and
            // selling for 30 has the window [880, 910), so it shows the sold-out label; with now
            // 920 it would show warm-up.
            final long now = DateUtils.currentTimeSeconds() - timeOffset;
            final long startTime = commodity.getStartTime();
            final long endTime = startTime + commodity.getSellDuration();
            if (now >= startTime && now < endTime) {
                buyView.setEnabled(false);
                buyView.setText(R.string.market_commodity_sold_out_limited);
            } else {
                // Outside the window the button stays enabled, so a tap reaches BuyClickListener,
                // which only shows a hint for such items.
                buyView.setEnabled(true);
                buyView.setText(R.string.market_commodity_warm_up);
                buyView.setBackgroundResource(R.drawable.btn_orange);
            }
        } else {
            buyView.setEnabled(false);
            buyView.setText(R.string.market_commodity_sold_out);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CommodityInfo commodity = getItem(position);
        openDetail(getContext(), commodity);
    }

    /**
     * A null context or commodity does nothing. Otherwise the detail screen opens with a title,
     * the item's detail URL passed through IdentityManager, and with_identity set.
     */
    static void openDetail(Context context, CommodityInfo commodity) {
        if (context == null || commodity == null) {
            return;
        }

        Intent intent = new Intent(context, MarketDetailActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.market_detail));
        // No separator is inserted here, so apiHost must end with one. The page goes over https
        // with the identity attached here, as WebBrowserActivity attaches it to http URLs only.
        intent.putExtra("url", IdentityManager.getInstance().getUrl("https://" + CoolWifi.apiHost
                + "commodity/detail/" + commodity.getId()));
        intent.putExtra("with_identity", true);
        KeyboardUtils.startActivity(context, intent);
    }
}
