// Stand-in for AndroidSlidingUpPanel (sothree, AAR only, no jar): a FrameLayout whose second child is a panel, collapsed to its top 68dp at the bottom or expanded over the first child.
package com.sothree.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingUpPanelLayout extends FrameLayout {
    private final int panelHeight;
    private boolean expanded;
    private PanelSlideListener listener;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        panelHeight = Math.round(68 * getResources().getDisplayMetrics().density);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placePanel();
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    private void placePanel() {
        View panel = panel();
        if (panel != null) {
            panel.setTranslationY(expanded ? 0 : Math.max(0, getHeight() - panelHeight));
        }
    }

    /** Whether the panel is expanded. */
    public boolean h() {
        return expanded;
    }

    /** Collapses the panel. */
    public void e() {
        setExpanded(false);
    }

    /** Expands the panel. */
    public void f() {
        setExpanded(true);
    }

    private void setExpanded(boolean expand) {
        if (expanded == expand) {
            return;
        }
        expanded = expand;
        placePanel();
        View panel = panel();
        if (listener != null && panel != null) {
            listener.onPanelSlide(panel, expand ? 1f : 0f);
            if (expand) {
                listener.onPanelExpanded(panel);
            } else {
                listener.onPanelCollapsed(panel);
            }
        }
    }

    public interface PanelSlideListener {
        /** slideOffset: 0 collapsed, 1 expanded. */
        void onPanelSlide(View panel, float slideOffset);

        void onPanelCollapsed(View panel);

        void onPanelExpanded(View panel);
    }
}
