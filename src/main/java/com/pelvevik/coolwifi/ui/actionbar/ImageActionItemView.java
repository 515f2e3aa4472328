/*
 * Displays an ActionItem as a plain image button: setItem stores the item, and refresh copies its
 * icon and enabled state onto this ImageView.
 */
package com.pelvevik.coolwifi.ui.actionbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelvevik.coolwifi.R;

public class ImageActionItemView extends ImageView implements ItemView {
    // 本视图的内容对应的ActionItem对象。
    private ActionItem item;

    ///////////////////////////////////////////////////////////////////////////
    // 构造方法
    ///////////////////////////////////////////////////////////////////////////

    public ImageActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public ImageActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ImageActionItemView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // 暂时不需要做任何工作
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Applied after inflation, so it replaces any background set in the layout XML.
        setBackgroundResource(R.drawable.action_bar_button_bg);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Override方法
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public void setItem(ActionItem data) {
        item = data;
        refresh();
    }

    @Override
    public ActionItem getItem() {
        return item;
    }

    @Override
    public void refresh() {
        if (item != null) {
            // A null icon keeps whatever image was shown before, so removing an item's icon does
            // not clear the view.
            if (item.getIcon() != null) {
                setImageDrawable(item.getIcon());
            }
            setEnabled(item.isEnabled());
        }
    }
}
