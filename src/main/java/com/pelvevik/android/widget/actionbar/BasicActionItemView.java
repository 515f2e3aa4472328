/*
 * Item view for the BASIC style. After inflation it finds its text and new-tip children. setItem
 * stores the ActionBarItem and calls refresh, which copies the item's icon or title, new-tip flag
 * and enabled state onto the view. The children are found only in onFinishInflate, so the view
 * must come from a layout with those ids before it is bound.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

/**
 * 基本样式的ActionItem的视图
 */
public class BasicActionItemView extends FrameLayout implements ActionBarItemSelectListener {

    private TextView titleView;
    private View newTipView;
    private ActionBarItem item;

    public BasicActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public BasicActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public BasicActionItemView(Context context) {
        super(context);
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.action_text);
        newTipView = findViewById(R.id.new_tip);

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

    /**
     * The icon wins: when the item has one, the title text is not set and any earlier text stays.
     * Call again after changing the item to update the view.
     */
    @Override
    public void refresh() {
        if (item != null) {
            if (item.getIcon() != null) {
                setIcon(item.getIcon());
            } else {
                setTitle(item.getTitle());
            }
            setNewTipVisible(item.isNewTip());
            setEnabled(item.isEnabled());
        }
    }

    private void setNewTipVisible(boolean newTip) {
        newTipView.setVisibility(newTip ? View.VISIBLE : View.GONE);
    }

    /**
     * Forces the icon into a square of the action_bar_icon_size dimension; a 64px drawable with a
     * 24px size draws at 24×24. setBounds acts on the item's own drawable object.
     */
    private void setIcon(Drawable icon) {
        int iconSize = getResources().getDimensionPixelSize(R.dimen.action_bar_icon_size);
        icon.setBounds(0, 0, iconSize, iconSize);
        titleView.setCompoundDrawables(icon, null, null, null);
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
