/*
 * Shows an ActionItem as one text view holding either an icon or a title, plus a new-tip marker,
 * on a button background. Child views are looked up in onFinishInflate, so setItem and refresh
 * need an inflated layout with action_text and new_tip ids.
 */
package com.pelvevik.coolwifi.ui.actionbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class BasicActionItemView extends FrameLayout implements ItemView {
    private TextView titleView;
    private View newTipView;

    // 本视图的内容对应的ActionItem对象。
    private ActionItem item;

    public BasicActionItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    public BasicActionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public BasicActionItemView(Context context) {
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

        titleView = (TextView) findViewById(R.id.action_text);
        newTipView = findViewById(R.id.new_tip);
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
            // The icon takes precedence: when one is set, the title text is left as it was; when
            // none is set, the title is written.
            if (item.getIcon() != null) {
                setIcon(item.getIcon());
            } else {
                setTitle(item.getTitle());
            }
            setNewTipVisible(item.hasNewTip());
            // The enabled state and the new-tip marker are copied from the item on each refresh.
            setEnabled(item.isEnabled());
        }
    }

    private void setNewTipVisible(boolean visible) {
        newTipView.setVisibility(visible ? VISIBLE : GONE);
    }

    private void setIcon(Drawable icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    private void setTitle(CharSequence title) {
        titleView.setText(title);
    }
}
