/*
 * Shows each ExploreItem2 as a card: a title row with an icon, plus a horizontal row of child
 * views with one per entry in the item's list. getView reuses a recycled card only when its stored
 * type and child count fit the new item; otherwise CardViewHolder inflates a new card. Binding
 * then fills the title, the icon and each child through ItemViewHolder subclasses. Clicks go to
 * the single ExploreItemListener set on the adapter, and all images use one shared ImageLoader
 * with the options built in the constructor.
 */
package com.pelvevik.coolwifi.explore;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.android.adapter.BaseListAdapter;
import com.pelvevik.coolwifi.R;

import java.util.ArrayList;
import java.util.List;

public class ExploreAdapter extends BaseListAdapter<ExploreItem2> {
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;
    /**
     * Passed down on every bind; it may be null, and then the click listeners drop clicks.
     */
    private ExploreItemListener listener;

    public interface ExploreItemListener {
        void onItemClick(ExploreItem2 item);

        void onCommandClick(Intent command);
    }

    public ExploreAdapter(Context context, List<ExploreItem2> data) {
        super(context, data);
        // The options must exist before the first getView, because bind reads them.
        initImageLoading();
    }

    public void setListener(ExploreItemListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExploreItem2 item = getItem(position);
        // A null item leaves convertView as it is and returns it, even when it is null.
        if (item != null) {
            CardViewHolder viewHolder;
            // Reuse needs the stored type tag to match the item's type as text. When the view
            // holds a CardViewHolder, it also needs the same number of child holders as the item
            // has children. Children are added only in the constructor, so a card built for 3
            // children is not reused for an item with 4.
            if (convertView != null
                    && convertView.getTag(R.layout.explore_list_item) != null
                    && convertView.getTag(R.layout.explore_list_item).toString().equals(String.valueOf(item.getType()))
                    && (!(convertView.getTag() instanceof CardViewHolder)
                        || ((CardViewHolder) convertView.getTag()).childHolders.size() == item.getItems().size())) {
                // A matching view whose tag is not a CardViewHolder is returned without being
                // bound.
                if (!(convertView.getTag() instanceof CardViewHolder)) {
                    return convertView;
                }
                viewHolder = (CardViewHolder) convertView.getTag();
            } else {
                viewHolder = new CardViewHolder(item, getInflater());
                convertView = viewHolder.getRootView();
                convertView.setTag(viewHolder);
                // The type is stored under the layout id key and is read back as a string in the
                // reuse check above.
                convertView.setTag(R.layout.explore_list_item, item.getType());
            }
            viewHolder.bind(item, listener, getImageLoader(), getDisplayOptions());
        }
        return convertView;
    }

    private void initImageLoading() {
        // Shows the thumbnail drawable while an image loads, and caches images both in memory and
        // on disk.
        this.imageLoader = ImageLoader.getInstance();
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.defalut_thumbnail);
        builder.cacheOnDisk(true);
        builder.cacheInMemory(true);
        this.displayOptions = builder.build();
    }

    private ImageLoader getImageLoader() {
        return imageLoader;
    }

    private DisplayImageOptions getDisplayOptions() {
        return displayOptions;
    }

    /* package-local */
    static final class CardViewHolder {
        private View rootView;
        private View titleContent;
        private ImageView iconView;
        private TextView titleView;

        /**
         * Holds one holder per child entry, fixed when the card is built; bind never adds or
         * removes children.
         */
        private ArrayList<ItemViewHolder> childHolders;

        /* package-local */ CardViewHolder(ExploreItem2 item, LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.explore_list_item, null);
            titleContent = rootView.findViewById(R.id.title_content);
            iconView = (ImageView) titleContent.findViewById(R.id.icon);
            titleView = (TextView) titleContent.findViewById(R.id.title);

            childHolders = new ArrayList<ItemViewHolder>();
            // An item with no children gets no child views and no width split, which avoids
            // dividing by zero.
            if (!item.getItems().isEmpty()) {
                ViewGroup group = (ViewGroup) rootView.findViewById(R.id.item_content);
                // Each child gets an equal share of the screen width: 1080 px over 3 children
                // gives 360 px each, and integer division drops any remainder.
                int width = DisplayUtils.getScreenWidth(inflater.getContext()) / item.getItems().size();
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
                int size = item.getItems().size();
                for (int i = 0; i < size; i++) {
                    // Every child uses the card's type, so an unsupported type throws from create
                    // before any child is added.
                    ItemViewHolder holder = ItemViewHolder.create(item.getType(), inflater);
                    childHolders.add(holder);
                    group.addView(holder.getRootView(), params);
                }
            }
        }

        /* package-local */ void bind(ExploreItem2 item, ExploreItemListener listener, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
            titleView.setText(item.getTitle());
            // Each bind sets a new click listener, so the title area reports the item it currently
            // shows.
            titleContent.setOnClickListener(new CardClickListener(this, listener, item));
            imageLoader.displayImage(item.getImage(), iconView, displayOptions);

            int size = childHolders.size();
            for (int i = 0; i < size; i++) {
                ItemViewHolder holder = childHolders.get(i);
                // Positions past the end of the item's list and null entries are skipped, so those
                // child views keep whatever they showed before.
                if (i < item.getItems().size()) {
                    ExploreItem exploreItem = item.getItems().get(i);
                    if (exploreItem != null) {
                        holder.bind(exploreItem, listener, imageLoader, displayOptions);
                    }
                }
            }
        }

        /* package-local */ View getRootView() {
            return rootView;
        }
    }

    abstract static class ItemViewHolder {
        /**
         * Only DEFAULT_TYPE (1) maps to a holder; any other type throws IllegalArgumentException.
         */
        static ItemViewHolder create(int type, LayoutInflater inflater) {
            switch (type) {
                case ExploreItem2.DEFAULT_TYPE:
                    return new CreditWallViewHolder(inflater);
            }
            throw new IllegalArgumentException("NO INSTANCE FOR THIS TYPE !");
        }

        abstract View getRootView();

        abstract void bind(ExploreItem item, ExploreItemListener listener, ImageLoader imageLoader, DisplayImageOptions displayOptions);
    }

    /* package-local */ static final class CreditWallViewHolder extends ItemViewHolder {
        private View rootView;
        private ImageView iconView;
        private TextView titleView;
        private TextView descriptionView;

        /* package-local */ CreditWallViewHolder(LayoutInflater inflater) {
            rootView = inflater.inflate(R.layout.explore_list_item_child_credit_wall, null);
            iconView = (ImageView) rootView.findViewById(R.id.icon);
            titleView = (TextView) rootView.findViewById(R.id.title);
            descriptionView = (TextView) rootView.findViewById(R.id.description);
        }

        @Override
        /* package-local */ View getRootView() {
            return rootView;
        }

        @Override
        /* package-local */ void bind(ExploreItem item, ExploreItemListener listener, ImageLoader imageLoader, DisplayImageOptions displayOptions) {
            // Expects every child of a default-type card to be an ExploreCommandItem; any other
            // ExploreItem type throws ClassCastException.
            ExploreCommandItem commandItem = (ExploreCommandItem) item;
            imageLoader.displayImage(commandItem.getImage(), iconView, displayOptions);
            titleView.setText(commandItem.getTitle());
            descriptionView.setText(commandItem.getDescription());
            rootView.setOnClickListener(new CreditWallClickListener(this, listener, commandItem));
        }
    }
}
