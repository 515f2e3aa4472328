/*
 * Item view for the PROGRESS style that switches between a label and a progress bar. refresh fills
 * the label from the item's icon or title. showText and showProgress decide which child is visible
 * and whether the view accepts clicks.
 */
package com.pelvevik.android.widget.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

/**
 * 用于刷新提示ActionItem的视图
 */
public class RefreshActionItemView extends FrameLayout implements ActionBarItemSelectListener {
    private TextView titleView;
    private ProgressBar progressBar;
    private ActionBarItem item;

    public RefreshActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs);
    }

    public RefreshActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public RefreshActionItemView(Context context) {
        super(context);
        initAttributes(null);
    }

    private void initAttributes(AttributeSet attrs) {

    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        titleView = (TextView) findViewById(R.id.action_refresh_text);
        progressBar = (ProgressBar) findViewById(R.id.action_refresh_loading);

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
            if (item.getIcon() != null) {
                // The icon wins: when one exists, the title text is not set.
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

    public void showText() {
        titleView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the hidden child's layout space, so switching between
        // text and progress keeps the frame's measured size.
        progressBar.setVisibility(View.INVISIBLE);
        setClickable(true);
        invalidate();
    }

    public void showProgress() {
        titleView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Turning clicking off here stops the item click listener from firing while progress is
        // shown; showText turns it back on.
        setClickable(false);
        invalidate();
    }
}
