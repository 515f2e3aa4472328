/*
 * Shows an ActionItem as a title or icon that can be swapped for a loading spinner. refresh fills
 * the text view from the item, and showTitle and showProgress switch between the two children.
 * Both children exist only after onFinishInflate, so these calls need an inflated layout.
 */
package com.pelvevik.coolwifi.ui.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class RefreshActionItemView extends FrameLayout implements ItemView {
    private TextView titleView;
    private ProgressBar progressBar;

    // 本视图的内容对应的ActionItem对象。
    private ActionItem item;

    public RefreshActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public RefreshActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public RefreshActionItemView(Context context) {
        super(context);
        init(null);
    }

    private void init(AttributeSet attrs) {
        // 暂时不需要做任何工作
    }

    @Override
    protected void onFinishInflate() {
        // 要等实例化完成时再查找所有子View
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.action_refresh_text);
        progressBar = (ProgressBar) findViewById(R.id.action_refresh_loading);
        setBackgroundResource(R.drawable.action_bar_button_bg);
    }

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
            // The icon wins over the title, as in the basic item view, and the enabled state
            // follows the item.
            if (item.getIcon() != null) {
                setIcon(item.getIcon());
            } else {
                setTitle(item.getTitle());
            }
            setEnabled(item.isEnabled());
        }
    }

    private void setIcon(Drawable icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void showTitle() {
        titleView.setVisibility(VISIBLE);
        // INVISIBLE rather than GONE keeps both children laid out, so swapping them does not
        // resize the button.
        progressBar.setVisibility(INVISIBLE);
        setClickable(true);
        invalidate();
    }

    public void showProgress() {
        titleView.setVisibility(INVISIBLE);
        progressBar.setVisibility(VISIBLE);
        // Clicks are blocked while loading and turned back on by showTitle.
        setClickable(false);
        invalidate();
    }
}
