/*
 * Builds one child view for every adapter row, measures each at its natural width, and places them
 * left to right, shifted by the scroll offset currentX. Drags change currentX directly through the
 * GestureDetector. Flings hand it to a Scroller, whose position onLayout reads on each pass. maxX,
 * the furthest scroll, is recomputed in onLayout from the children's total width, and both scroll
 * paths clamp against it.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its adapter's rows out side by side and scrolls horizontally (drag and fling).
 * A tap on a row reports an item click.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    GestureDetector gestureDetector;
    /**
     * When true, the next onLayout drops all children and builds them again from the adapter.
     */
    boolean dataChanged;
    boolean dataValid;

    private ListAdapter adapter;
    private final HorizontalDataObserver dataObserver = new HorizontalDataObserver(this);
    private Scroller scroller;
    private int currentX;
    /**
     * Stays unbounded until the first layout measures the rows, so scrolls before then are only
     * clamped at 0.
     */
    private int maxX = Integer.MAX_VALUE;

    public HorizontalListView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A new touch stops a running fling where it is.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so the content follows the
                // finger.
                scrollToX(currentX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // The velocity is negated and the fling is bounded to 0..maxX, so a leftward swipe
                // scrolls forward through the rows.
                scroller.fling(currentX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
                post(new HorizontalLayoutRunnable(HorizontalListView.this));
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                Rect rect = new Rect();
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        // The child index equals the adapter position because onLayout adds
                        // exactly one child per row, in order.
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
        setOnTouchListener(new HorizontalTouchListener(this));
        reset();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        dataValid = adapter != null;
        // The scroll goes back to the start, and all rows are rebuilt for the new adapter on the
        // next layout.
        clearState();
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Drops the row views so that the next layout builds them again.
     */
    void reset() {
        removeAllViewsInLayout();
        dataChanged = true;
    }

    /**
     * Returns to the start of the list.
     */
    void clearState() {
        scroller.forceFinished(true);
        currentX = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The gesture detector sees every event even when a child already handled it, so a drag
        // that starts on a row still scrolls.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }

    private void scrollToX(int x) {
        // Clamped to 0..maxX; the requested layout then places the rows at the new offset.
        currentX = Math.max(0, Math.min(x, maxX));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                // No views are recycled: each row is created with a null convertView. Width is
                // measured unspecified so a row takes its natural width, and height is at most the
                // list's height.
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
            }
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            currentX = scroller.getCurrX();
        }
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // For example, five rows 120 wide in a list 400 wide give a total of 600 and a maxX of
        // 200. Rows narrower than the list in total give 0, so nothing scrolls.
        maxX = Math.max(0, total - getWidth());
        currentX = Math.max(0, Math.min(currentX, maxX));
        int x = -currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(x, 0, x + width, child.getMeasuredHeight());
            x += width;
        }
        if (!scroller.isFinished()) {
            post(new HorizontalLayoutRunnable(this));
        }
    }
}
