/*
 * A horizontal paged container. Children sit side by side, each measured with the parent's own
 * specs, and the view scrolls by whole page widths. Touch handling intercepts mostly horizontal
 * drags, follows the finger with damped overscroll at the end pages, and on release picks a page
 * from fling velocity or drag distance. snapToScreen starts a Scroller animation and records
 * pendingScreen, and computeScroll commits that page once scrolling stops. dispatchDraw draws only
 * the pages overlapping the viewport, and updateIndicator keeps a row of dots in step with the
 * pages.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.pelvevik.android.util.DisplayUtils;
import com.pelvevik.coolwifi.R;

/**
 * ViewGroup that can lay out children in a virtual, horizontally scrolling
 * workspace instead of cramming everything on the device screen.
 */
public class Workspace extends ViewGroup {

    /**
     * A release counts as a tap when it is within 50 px of the down point on both axes, within 300
     * ms, and there was no drag.
     */
    private static final int TAP_SLOP_DISTANCE = 50;
    private static final int TAP_TIMEOUT_MS = 300;

    /**
     * A single move step of more than 2 px horizontally marks the gesture as a drag, which rules
     * out a tap.
     */
    private static final int DRAG_THRESHOLD = 2;
    /**
     * Velocity is computed in pixels per second.
     */
    private static final int VELOCITY_UNITS = 1000;

    /**
     * At release, the event is reported handled only if the finger ended more than 10 px from the
     * down x.
     */
    private static final int CLICK_SLOP = 10;

    /**
     * The scroll lasts 3 ms per pixel of distance divided by the display density.
     */
    private static final int SCROLL_DURATION_FACTOR = 3;

    public static final String EXTRA_EXECUTE_WHILE_SNAP_OUT = "KEY_EXECUTE_WHILE_SNAP_OUT";

    /**
     * This key and the two dot keys below are read by updateIndicator from its optional Bundle, to
     * override the dot margin and drawables.
     */
    public static final String EXTRA_POINT_MARGIN = "KEY_POINT_MARGIN";

    public static final String EXTRA_ENABLE_CLOSE = "KEY_ENABLE_CLOSE";

    public static final String EXTRA_DOT_RES = "KEY_DOT_RES";

    public static final String EXTRA_DOT_CURRENT_RES = "KEY_DOT_CURRENT_RES";

    private static final boolean DEBUG = false;
    /**
     * A release faster than 700 px/s moves one page in the fling direction, whatever the drag
     * distance.
     */
    private static final int FLING_MIN_VELOCITY = 700;
    /**
     * pendingScreen holds this value when no snap is waiting for computeScroll to commit it.
     */
    private static final int NO_PENDING_SCREEN = -1;

    // Touch states
    private static final int STATE_IDLE = 0;
    /**
     * Set once the gesture is taken as a horizontal drag, or when a touch lands while a snap
     * animation is still running.
     */
    private static final int STATE_SCROLLING = 1;

    private static final String TAG = Workspace.class.getSimpleName();
    /**
     * First layout is occur?
     */
    private boolean firstLayout = true;

    /**
     * Current screen index
     */
    private int currentScreen;

    /**
     * The next screen to snap
     */
    private int pendingScreen = NO_PENDING_SCREEN;

    /**
     * Animates scrollX toward a snapped page; computeScroll polls it each frame.
     */
    private Scroller scroller;

    /**
     * Obtained on the first touch event and recycled at the end of release handling.
     */
    private VelocityTracker velocityTracker;

    private int maxFlingVelocity;

    /**
     * Decides whether onInterceptTouchEvent takes events away from the children.
     */
    private int touchState = STATE_IDLE;

    private int touchSlop;

    /**
     * The previous event's x. Each move scrolls by the difference from it.
     */
    private float lastX;

    private boolean flinged = false;

    /**
     * Set when a move step exceeds DRAG_THRESHOLD. A release without it can count as a tap.
     */
    private boolean moved = false;

    private float lastY;

    private OnViewChangedListener viewChangedListener;

    private OnSnapListener snapListener;

    /**
     * The down x, compared with the release x against CLICK_SLOP to decide the return value.
     */
    private float downX;

    /**
     * In this class the handler is only checked for null, as one condition of tap detection.
     */
    private Handler handler;

    /**
     * Makes dispatchDraw post a WorkspaceRefresher just once, on the first draw that has children.
     */
    private int drawCount = 0;

    private float touchDownX;

    private float touchDownY;

    private long touchDownTime;

    private long touchUpTime;

    OnRetryListener uiInitListener;

    /**
     * When true, the end pages drag without damping, and snapping past the last page reports
     * getChildCount() to the view-changed listener instead of scrolling.
     */
    private boolean executeWhileSnapOut;

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public OnViewChangedListener getListener() {
        return viewChangedListener;
    }

    public void setOnViewChangedListener(OnViewChangedListener screenListener) {
        this.viewChangedListener = screenListener;
    }

    public void setSnapListener(OnSnapListener listener) {
        this.snapListener = listener;
    }

    public void setUIInitListener(OnRetryListener listener) {
        this.uiInitListener = listener;
    }

    public void setExecuteWhileSnapOut(boolean execute) {
        executeWhileSnapOut = execute;
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        final long drawingTime = getDrawingTime();
        final float scrollX = getScrollX();
        // Dividing scrollX by the width locates the viewport in pages. With width 720, scrollX
        // 1080 gives 1.5, so pages 1 and 2 are drawn. scrollX 1440 gives exactly 2.0, so only page
        // 2 is drawn.
        final float triggerWidth = scrollX / getWidth();
        final int screen0 = (int) triggerWidth;
        final int screen1 = screen0 + 1;
        // A left overscroll such as scrollX -100 on width 720 gives -0.14. That truncates to page
        // 0, so page 0 is still drawn, and page 1 too, because the fraction is non-zero.
        if (screen0 >= 0 && screen0 < count) {
            drawChild(canvas, getChildAt(screen0), drawingTime);
        }
        if (Math.abs(triggerWidth - screen0) > Float.MIN_VALUE && screen1 < getChildCount()) {
            drawChild(canvas, getChildAt(screen1), drawingTime);
        }

        // The counter is never reset in this class, so only the first draw with children posts the
        // refresher.
        if (drawCount == 0) {
            post(new WorkspaceRefresher(this));
            drawCount++;
        }
    }

    /**
     * Besides storing the index, this makes the new current child visible and hides the rest.
     */
    void setCurrentScreen(int currentScreen) {
        this.currentScreen = currentScreen;
        updateChildVisibility();
    }

    /**
     * Returns the index of the currently displayed screen.
     * @return The index of the currently displayed screen.
     */
    public int getCurrentScreen() {
        return currentScreen;
    }

    /**
     * Initialize Workspace
     */
    private void init() {
        // At construction no children are attached yet, so setCurrentScreen(0) changes no views
        // here.
        scroller = new Scroller(getContext());
        setCurrentScreen(0);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // touchSlop is how far a finger must move before a drag is intercepted. maxFlingVelocity
        // caps the tracked velocity at release.
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    @Override
    public void computeScroll() {
        // While the Scroller runs, each frame moves scrollX and asks for another frame. Once it
        // stops, the pending target is committed as currentScreen and announced to the listener.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        } else if (pendingScreen != NO_PENDING_SCREEN) {
            // Clamps to the existing children, so pending 4 with three children commits page 2.
            // With no children it commits 0.
            int screen = Math.max(0, Math.min(pendingScreen, getChildCount()-1));
            setCurrentScreen(screen);
            pendingScreen = NO_PENDING_SCREEN;
            if (viewChangedListener != null) {
                viewChangedListener.onViewChanged(currentScreen);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken straight from the spec, and the height is the tallest child. Each
        // child gets the parent's specs, so with an exact width each page is one viewport wide.
        int width = MeasureSpec.getSize(widthMeasureSpec);

        final int count = getChildCount();
        int maxHeight = 0;

        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, getChildAt(i).getMeasuredHeight());
        }

        setMeasuredDimension(width, maxHeight);

        // Until setFirstlayout(false) is called, every measure jumps scrollX to the current page.
        // For example, page 2 at width 720 scrolls to 1440, discarding any partial offset.
        if (firstLayout) {
            scrollTo(currentScreen * width, 0);
        }
    }

    public void setFirstlayout(boolean layout) {
        firstLayout = layout;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        int childLeft = 0;

        // Children are placed left to right from x = 0 at their measured widths. A GONE child
        // takes no space, and the next child moves into its slot.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();

                child.layout(childLeft, 0, childLeft + childWidth, childHeight);
                childLeft += childWidth;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();

        // Once a drag is under way, further moves go straight to onTouchEvent without being
        // examined again.
        if (action == MotionEvent.ACTION_MOVE && touchState != STATE_IDLE) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastX = x;
                lastY = y;
                touchDownX = x;
                touchDownY = y;
                touchDownTime = System.currentTimeMillis();
                downX = x;
                // A touch landing during a snap animation is intercepted at once, so the finger
                // catches the page.
                touchState = scroller.isFinished() ? STATE_IDLE : STATE_SCROLLING;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                touchState = STATE_IDLE;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // lastX and lastY are not updated on moves here, so the differences are measured
                // from the down point.
                final int xDiff = (int) Math.abs(x - lastX);
                final int yDiff = (int) Math.abs(y - lastY);
                boolean xMoved = xDiff > touchSlop;
                boolean yMoved = yDiff > touchSlop;

                // The gesture becomes a horizontal drag only when x passes the slop and also
                // exceeds y. With slop 16, dx 20 and dy 30, the gesture stays with the child.
                if (xMoved || yMoved) {
                    if (xMoved) {
                        // Scroll if the user moved far enough along the X axis
                        if (Math.abs(xDiff) > Math.abs(yDiff) ) {
                            touchState = STATE_SCROLLING;
                            // Keeps ancestors from intercepting the rest of the horizontal drag.
                            requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }

        // Returning true takes the event stream from the child, and the following events go to
        // onTouchEvent.
        return touchState != STATE_IDLE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event, from down through release, feeds the tracker whose velocity is read at
        // release.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int currentScrollX = getScrollX();
        final int action = event.getAction();
        final float x = event.getX();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                moved = false;
                flinged = false;
                // A touch down stops a running snap where it is. pendingScreen stays set, so the
                // next computeScroll still commits the page that was the snap target.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                // Remember where the motion event started
                touchDownX = x;
                touchDownY = y;
                lastX = x;
                lastY = y;
                touchDownTime = System.currentTimeMillis();
                downX = x;

                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // Deltas are previous minus current, so a finger moving right gives a negative
                // deltaX. That lowers scrollX and brings the left pages into view.
                int deltaX = (int) (lastX - x);
                int deltaY = (int) (lastY - y);
                lastX = x;
                lastY = y;
                // Only mainly horizontal moves scroll; mostly vertical moves change nothing.
                if (Math.abs(deltaY) < Math.abs(deltaX)) {
                    if (!flinged) {
                        int screenHalfWidth = getWidth() / 2;
                        if (deltaX < 0) {
                            // leftBound is the most negative step allowed, keeping scrollX from
                            // going below minus half a page. For example, width 720 and scrollX
                            // 100 give -100 - 360 = -460.
                            int leftBound = -currentScrollX;
                            int localDelta = deltaX;

                            leftBound -= screenHalfWidth;

                            if (localDelta < -DRAG_THRESHOLD) {
                                moved = true;
                            }

                            // On the first page, unless executeWhileSnapOut is set, the step is
                            // damped so the overscroll resists the finger.
                            if (currentScreen == 0 && !executeWhileSnapOut) {
                                localDelta = getDampedOffset(localDelta);
                            }

                            localDelta = Math.max(leftBound, localDelta);
                            scrollBy(localDelta, 0);
                        } else if (deltaX > 0) {
                            // rightBounds is the largest step allowed, keeping scrollX within half
                            // a page past the last child. With three 720-wide pages at scrollX
                            // 1440, it is 2160 - 1440 - 720 + 360 = 360.
                            int rightBounds = 0;
                            if (getChildCount() > 0) {
                                rightBounds = getChildAt(getChildCount() - 1).getRight()
                                        - currentScrollX - getWidth();
                            }

                            int localDelta = deltaX;
                            rightBounds += screenHalfWidth;

                            if (localDelta > DRAG_THRESHOLD) {
                                moved = true;
                            }
                            // Same damping on the last page, unless executeWhileSnapOut is set.
                            if ((currentScreen == getChildCount() - 1) && !executeWhileSnapOut) {
                                // The most right page
                                localDelta = getDampedOffset(localDelta);
                            }

                            localDelta = Math.min(rightBounds, localDelta);
                            scrollBy(localDelta, 0);
                        }
                    }
                } else {
                    if (!moved) {
                        if (flinged) {
                            return true;
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {

                final VelocityTracker velocityTracker = this.velocityTracker;
                // Velocity is in px/s, capped at the system maximum; a positive value means the
                // finger moved right.
                velocityTracker.computeCurrentVelocity(VELOCITY_UNITS, maxFlingVelocity);
                int xVelocity = (int) velocityTracker.getXVelocity();

                if (!flinged) {
                    // A fast fling moves exactly one page when that page exists: rightward goes
                    // back and leftward goes forward. At an edge page, or below 700 px/s, the
                    // nearest page by drag distance is chosen instead.
                    if (xVelocity > FLING_MIN_VELOCITY && currentScreen > 0) {
                        snapToScreen(currentScreen - 1);
                    } else if (xVelocity < -FLING_MIN_VELOCITY
                            && currentScreen < getChildCount() - 1) {
                        snapToScreen(currentScreen + 1);
                    } else {
                        // lastX < touchDownX means the finger ended left of where it started, so
                        // the user was heading to the next page.
                        snapToDirection(lastX < touchDownX);
                    }
                } else {
                    snapToDirection(lastX < touchDownX);
                }

                touchUpTime = System.currentTimeMillis();

                // A tap returns true at this point, but only when a handler is set.
                if (!flinged && !moved && Math.abs(x - touchDownX) < TAP_SLOP_DISTANCE
                        && Math.abs(y - touchDownY) < TAP_SLOP_DISTANCE
                        && Math.abs(touchUpTime - touchDownTime) < TAP_TIMEOUT_MS &&
                        handler != null) {
                    return true;
                }

                if (this.velocityTracker != null) {
                    this.velocityTracker.recycle();
                    this.velocityTracker = null;
                }
                moved = false;
                flinged = false;
                touchState = STATE_IDLE;

                // Holds for both release and cancel. For example, down at 100 and up at 105
                // returns false.
                boolean eventHandled = Math.abs(downX - x) > CLICK_SLOP;
                return eventHandled;
            }
            default:
                break;
        }

        // Every event that is not a release returns true, so the rest of the gesture keeps
        // arriving here.
        return true;
    }

    /**
     * Get damped offset via the given delta X value
     * @param deltaX the delta X value
     * @return damped offset value
     */
    private int getDampedOffset(int deltaX) {
        // Maps each move step onto a quarter sine capped at 15% of the width. At width 720 the cap
        // is 108 px, and a 360 px step becomes 108 * sin(pi/4), about 76. Steps of a full width or
        // more return ±108. Each step is damped separately and truncated, so a 10 px step becomes
        // 2 and a step under 5 px becomes 0.
        float width = getWidth();
        final float dampedLimit = 0.15f * width;
        if (Math.abs(deltaX) >= width) {
            deltaX = (int) (deltaX <= 0 ? -dampedLimit : dampedLimit);
        } else {
            deltaX = (int) (dampedLimit * (float) Math.sin((deltaX / width) * (Math.PI / 2)));
        }
        return deltaX;
    }

    /**
     * Figures out which screen to snap to, based on what direction the user was heading and
     * how far the user has dragged.
     *
     * @param next Snap to the next screen
     */
    public void snapToDirection(boolean next) {
        // Rounds the scroll position to a page using a one-third threshold in the direction of
        // travel. With width 720 and scrollX 300, heading next gives (300 + 480) / 720 = 1, and
        // heading back gives (300 + 240) / 720 = 0.
        int screenWidth = getWidth();
        int whichScreen = getScrollX();

        if (next) {
            whichScreen += screenWidth - (screenWidth / 3);
        } else {
            whichScreen += (screenWidth / 3);
        }

        whichScreen /= screenWidth;

        snapToScreen(whichScreen);
    }

    /**
     * Snap to the screen by given parameter
     * @param screen The screen  index
     */
    public void snapToScreen(int screen) {
        // With executeWhileSnapOut, a target past the last page does not scroll. It reports
        // getChildCount() to the listener and returns, leaving pendingScreen and the scroll
        // unchanged.
        if (executeWhileSnapOut && screen >= getChildCount() && viewChangedListener != null) {
            viewChangedListener.onViewChanged(getChildCount());
            return;

        }

        // Out-of-range targets are clamped: -1 becomes 0, and 5 with three children becomes 2.
        screen = Math.max(0, Math.min(screen, getChildCount() - 1));
        boolean changingScreens = screen != currentScreen;

        // computeScroll commits this once the animation ends, and currentScreen keeps its old
        // value until then.
        pendingScreen = screen;

        View focusedChild = getFocusedChild();
        // Focus is cleared from the page being left, so it does not stay focused while offscreen.
        if (focusedChild != null && changingScreens && focusedChild == getChildAt(currentScreen)) {
            focusedChild.clearFocus();
        }

        final int newX = screen * getWidth();
        final int currentX = getScrollX();
        final int delta = newX - currentX;
        // The duration grows with distance: delta 720 at density 2 gives 720 * 3 / 2 = 1080 ms. A
        // zero delta gives an instant scroll that still commits pendingScreen.
        scroller.startScroll(currentX, 0, delta, 0,
                (int) (Math.abs(delta) * SCROLL_DURATION_FACTOR / DisplayUtils.getDensity(getContext())));
        invalidate();

        // onSnap fires as the animation starts, and only when the target differs from
        // currentScreen. onViewChanged fires later from computeScroll, even when the page is
        // unchanged.
        if (changingScreens && snapListener != null) {
            snapListener.onSnap(this, screen);
        }
    }

    private void updateChildVisibility() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; ++i) {
            View child = getChildAt(i);
            // diff <= 0 holds only for the current index, so just that child is VISIBLE. If
            // currentScreen is beyond the child count, every child is hidden.
            final int diff = Math.abs(currentScreen - i);
            if (diff <= 0) {
                child.setVisibility(VISIBLE);
            } else {
                child.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Makes a GONE indicator visible, adds or removes ImageView dots to reach totalCount, and
     * moves the highlight to currentIndex. The last highlighted index is kept as a view tag, so
     * only the old and new dots change drawable.
     */
    public static void updateIndicator(ViewGroup indicator, int totalCount, int currentIndex,
            Bundle bundle) {
        // A negative count is treated as 0, which removes every dot.
        if (totalCount < 0) {
            totalCount = 0;
        }
        if (indicator != null) {
            if (indicator.getVisibility() == GONE) {
                indicator.setVisibility(VISIBLE);
            }

            Object tag = indicator.getTag(R.id.dots_current);
            // A value of -1 means no dot has been highlighted yet.
            int recordCurrent = -1;
            if (tag != null) {
                recordCurrent = (Integer) tag;
            }
            int margin = indicator.getResources()
                    .getDimensionPixelOffset(R.dimen.workspace_point_margin);
            int dotRes = R.drawable.intro_dot;
            int dotCurrentRes = R.drawable.intro_dot_current;
            // Bundle keys override the margin and drawables, and missing keys keep the resource
            // defaults.
            if (bundle != null) {
                margin = bundle.getInt(EXTRA_POINT_MARGIN, margin);
                dotRes = bundle.getInt(EXTRA_DOT_RES, dotRes);
                dotCurrentRes = bundle.getInt(EXTRA_DOT_CURRENT_RES, dotCurrentRes);
            }

            final int childCount = indicator.getChildCount();
            // New dots are appended with the normal drawable and side margins. The indicator must
            // be a LinearLayout, or the cast of the default layout params throws.
            for (int childIndex = childCount; childIndex < totalCount; ++childIndex) {
                final ImageView point = new ImageView(indicator.getContext());
                point.setImageResource(dotRes);
                indicator.addView(point);
                final LinearLayout.LayoutParams params
                        = (LinearLayout.LayoutParams) point.getLayoutParams();
                params.leftMargin = margin;
                params.rightMargin = margin;
            }
            // Surplus dots are removed from the end, so 5 dots with totalCount 3 removes indexes 4
            // and then 3.
            for (int childIndex = childCount - 1; childIndex >= totalCount;
                    --childIndex) {
                indicator.removeViewAt(childIndex);
            }

            // When the index is unchanged, no drawable changes. A recorded index removed by
            // shrinking is skipped by the range check.
            if (currentIndex != recordCurrent) {
                if (recordCurrent >= 0 && recordCurrent < totalCount) {
                    final ImageView currentDot = (ImageView) indicator.getChildAt(recordCurrent);
                    currentDot.setImageResource(dotRes);
                }

                if (currentIndex >= 0 && currentIndex < totalCount) {
                    final ImageView currentDot = (ImageView) indicator.getChildAt(currentIndex);
                    currentDot.setImageResource(dotCurrentRes);
                }
                // The index is stored even when out of range, so a later call with the same index
                // changes no dot.
                indicator.setTag(R.id.dots_current, currentIndex);
            }
        }
    }

    /**
     * Called from computeScroll with the committed page once a snap finishes. It is also called
     * directly with getChildCount() when executeWhileSnapOut snaps past the last page.
     */
    public interface OnViewChangedListener {
        void onViewChanged(int index);
    }

    public interface OnSnapListener {
        /**
         * This method is called when snap occur.
         * @param workspace the workspace to snap
         * @param newCurrent The new current index
         */
        void onSnap(Workspace workspace, int newCurrent);
    }
}
