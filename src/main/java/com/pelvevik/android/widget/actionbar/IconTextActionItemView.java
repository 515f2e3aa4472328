/*
 * Item view for the ICON_TEXT style. It shows the item's icon to the left of its title, plus the
 * new-tip marker and the enabled state. Children are found in onFinishInflate and setItem triggers
 * refresh, so the view must be inflated before it is bound.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class IconTextActionItemView extends FrameLayout implements ActionBarItemSelectListener {
    private TextView titleView;
    private View newTipView;
    private ActionBarItem item;

    public IconTextActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public IconTextActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public IconTextActionItemView(Context context) {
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

    @Override
    public void refresh() {
        // Unlike the basic view, the title is always set; a null icon leaves any earlier compound
        // drawable in place.
        if (item != null) {
            if (item.getIcon() != null) {
                setIcon(item.getIcon());
            }

            setTitle(item.getTitle());
            setNewTipVisible(item.isNewTip());
            setEnabled(item.isEnabled());
        }
    }

    private void setNewTipVisible(boolean newTip) {
        newTipView.setVisibility(newTip ? View.VISIBLE : View.GONE);
    }

    private void setIcon(Drawable icon) {
        // Intrinsic bounds let the icon keep its own size rather than a fixed dimension.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * The gap between icon and text, in pixels; titleView exists only after onFinishInflate has
     * run.
     */
    public void setIconPadding(int padding) {
        titleView.setCompoundDrawablePadding(padding);
    }
}
