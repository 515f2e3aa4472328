/*
 * Adapter for a row of recommended commodities that shows at most four items, each an image with a
 * title. Images load through Universal Image Loader with disk and memory caching. The constructor
 * computes the item width once from the screen width, and bindView applies it to the item view and
 * sizes the image from it by the aspect ratio. When the width is unknown, the layout's own sizes
 * are left as they are.
 */
package com.pelvevik.coolwifi.market;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.adapter.ViewHolder;
import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.ui.ImageListAdapter;
import com.pelvevik.coolwifi.util.ResourceUtils;

public class RecommendCommodityAdapter extends ImageListAdapter<RecommendCommodity> {

    /**
     * getCount caps the list at this value, so items past the fourth are never shown.
     */
    public static final int MAX_DISPLAY_COUNT = 4;

    /**
     * Image width divided by height: a 200 px wide item gets a 200 / 1.34 = 149 px tall image.
     */
    private static final float ASPECT_RATIO = 1.34F;

    private static final int HORIZONTAL_MARGIN = ResourceUtils
            .getDimensionPixelSize(R.dimen.market_header_view_horizontalListView_horizontal_margin);

    private static final int DIVIDER_WIDTH = ResourceUtils
            .getDimensionPixelSize(R.dimen.market_header_view_horizontalListView_divider_width);

    private int itemWidth;

    public RecommendCommodityAdapter(Context context) {
        super(context, R.drawable.defalut_thumbnail);

        int screenWidth = DisplayUtils.getScreenWidth(context);
        // A screen width of 0 leaves itemWidth at 0, and bindView then keeps the layout's own
        // sizes.
        if (screenWidth != 0) {
            // 一屏放4项：减去两侧边距和3条分隔线后平分
            itemWidth = (screenWidth - HORIZONTAL_MARGIN * 2 - DIVIDER_WIDTH * 3) / 4;
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (items != null) {
            count = items.size();
            if (count > MAX_DISPLAY_COUNT) {
                count = MAX_DISPLAY_COUNT;
            }
        }
        return count;
    }

    @Override
    protected void configureOptions(com.nostra13.universalimageloader.core.DisplayImageOptions.Builder builder) {
        builder.cacheOnDisk(true).cacheInMemory(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.market_recommend_commodity_item;
    }

    @Override
    protected View bindView(int position, View convertView, ViewHolder holder) {
        RecommendCommodity info = getItem(position);
        if (info != null && holder != null) {
            View contentView = convertView;
            if (itemWidth != 0) {
                ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
                layoutParams.width = itemWidth;
            }

            ImageView commodityImage = (ImageView) holder
                    .findView(R.id.market_header_commodity_img);
            if (itemWidth != 0) {
                // The cast requires the image to sit directly inside a RelativeLayout in the item
                // layout.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) commodityImage
                        .getLayoutParams();
                layoutParams.width = itemWidth;
                layoutParams.height = (int) (itemWidth / ASPECT_RATIO);
            }
            TextView commodityTitle = (TextView) holder
                    .findView(R.id.market_header_commodity_title);

            // With no icon, any pending load into this reused view is cancelled before the
            // placeholder is set, so an older item's image cannot arrive later and replace it.
            if (!TextUtils.isEmpty(info.getIcon())) {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(info.getIcon(), commodityImage,
                        getDisplayOptions());
            } else {
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(commodityImage);
                commodityImage.setImageResource(R.drawable.defalut_thumbnail);
            }
            if (!TextUtils.isEmpty(info.getTitle())) {
                commodityTitle.setText(info.getTitle());
            } else {
                // Clearing the title keeps a reused view from showing the previous item's text.
                commodityTitle.setText("");
            }
        }
        return convertView;
    }

}
