/*
 * Item view for the IMAGE style that is itself an ImageView. setItem stores the item, and refresh
 * shows the item's icon and copies its enabled state; the title is never displayed. The circular
 * click background is set once inflation finishes.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvevik.coolwifi.R;

/**
 * 基于ImageView实现的ActionItem视图
 */
public class ImageActionItemView extends ImageView implements ActionBarItemSelectListener {
    private ActionBarItem item;

    public ImageActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public ImageActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public ImageActionItemView(Context context) {
        super(context);
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        setBackgroundResource(R.drawable.tran_click_bg_circle);
    }

    @Override
    public void setItem(ActionBarItem item) {
        this.item = item;
        refresh();
    }

    @Override
    public ActionBarItem getItem() {
        return item;
    }

    @Override
    public void refresh() {
        if (item != null) {
            // A null icon leaves the previous image in place.
            if (item.getIcon() != null) {
                setImageDrawable(item.getIcon());
            }
            setEnabled(item.isEnabled());
        }
    }
}
