package com.pelvevik.coolwifi.ui;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;
import com.pelvevik.coolwifi.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Touch listener for a ListView that slides a row's content left to uncover a delete button. The
 * content is the view with id list_display_view_container, and every list child must be a
 * ViewGroup, because onTouch casts each one.
 */
public class SwipeDeleteListener implements View.OnTouchListener {

    /**
     * The mode sets the release threshold: a seventh of the list width in MODE_NORMAL, half the
     * button width otherwise. MODE_CONFIRM also counts reveals, and its delete tap runs
     * animateRemoval instead of onDeleteClicked.
     */
    public static final int MODE_NORMAL = 1;
    public static final int MODE_REVEAL = 2;
    public static final int MODE_CONFIRM = 3;

    /**
     * A fixed animation length in milliseconds.
     */
    public static final int ANIMATION_DURATION = 300;

    /**
     * Set true only when a reveal animation ends. Set false after a collapse or a confirm-mode
     * delete tap. ItemClickListener skips onItemClicked while it is true.
     */
    boolean isDeleteShown = false;

    ListView listView;

    // The user's delete/dismiss callback code.
    SwipeCallback callback;

    // The horizontal distance of the last finished swipe.
    float deltaX;
    /**
     * Vertical drift of the latest move, checked on release so that a drag drifting 100 px or more
     * never reveals the button.
     */
    private float deltaY;

    // The width of the entire list.
    private int listWidth = 1;

    // How far we need to swipe before acting in MODE_NORMAL.
    private int swipeThreshold = 1;

    // How far we reveal the delete button.
    private int revealWidth = 1;

    // The width of the delete button.
    private int deleteWidth = 1;

    // The current item's height so we can size the delete button.
    private int rowHeight = 1;

    // The row content that was slid aside to reveal the delete button.
    ViewGroup revealedContainer;

    // The view that the user is swiping on.
    ViewGroup currentContainer;

    // The row that holds the display container and the delete button.
    ViewGroup rowContainer;

    // The velocity tracker that helps us with flings.
    private VelocityTracker velocityTracker;

    // The anchor position for the swipe gesture.
    private float downX;
    private float downY;

    // Whether we're in the middle of a swipe.
    private boolean isSwiping;

    /**
     * Entries sort in descending position order through comparePosition, the order
     * reverseSortedPositions uses.
     */
    List<ViewPosition> pendingViews = new ArrayList<ViewPosition>();

    // Adapter position of the row touched last.
    int position;

    // Background color of the delete button.
    private int deleteBackgroundColor;

    private int deleteTextColor;

    // Label of the delete button.
    private String deleteText;

    // An optional image to display.
    private Drawable deleteIcon;

    // The TextView that contains the delete label and optional icon;
    TextView deleteButton;

    // Number of delete buttons revealed in MODE_CONFIRM.
    int deleteCount = 0;

    // This is the system's measurement of the difference in x-position that we
    // need to trigger a swipe.
    private int touchSlop;

    /**
     * Sixteen times the system minimum, so a short drag counts only with a decisive fling.
     */
    private int minFlingVelocity;

    private int maxFlingVelocity;

    // The configured animation duration.
    long animationDuration;

    /** The current operation mode. */
    public int mode;

    /**
     * @param listView The listview to attach to.
     * @param callback The callback to trigger upon swipe.
     */
    public SwipeDeleteListener(ListView listView, SwipeCallback callback) {

        // All three values are already scaled for screen density.
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();

        this.listView = listView;
        this.callback = callback;

        // Rows start in reveal mode until the field is changed.
        mode = MODE_REVEAL;

        // Apply the default styles.
        loadResources();

        // This replaces any item click listener already on the list; plain taps reach
        // SwipeCallback.onItemClicked instead.
        this.listView.setOnItemClickListener(new ItemClickListener(this));
    }

    /**
     * Loads the defaults from the resources.
     */
    private void loadResources() {
        // Load the animation length from the resources xml.
        animationDuration = ResourceUtils.getInteger(android.R.integer.config_shortAnimTime);
        // Default to the app's delete string.
        deleteText = ResourceUtils.getString(R.string.delete);
        deleteBackgroundColor = ResourceUtils.getColor(R.color.swipe_default_color);
        deleteTextColor = ResourceUtils.getColor(R.color.swipe_default_color);
        deleteIcon = ResourceUtils.getDrawable(R.drawable.icon_push_message_delete_selector);
    }

    /**
     * True means touch handling is off; the down, move and up branches each check it.
     */
    private boolean swipeDisabled;

    /** Passing true disables the touch handling, false enables it. */
    public void setSwipeEnabled(boolean setTo) {
        swipeDisabled = setTo;
    }

    /** Sets the animation length. */
    public void setAnimationDuration(long animationLength) {
        animationDuration = animationLength;
    }

    /** Sets the background color of the delete button. */
    public void setDeleteBackgroundColor(int deleteBackgroundColor) {
        this.deleteBackgroundColor = deleteBackgroundColor;
    }

    /** Sets the text color of the delete button. */
    public void setDeleteTextColor(int deleteTextColor) {
        this.deleteTextColor = deleteTextColor;
    }

    /** Sets the label of the delete button. */
    public void setDeleteText(String deleteText) {
        this.deleteText = deleteText;
    }

    /** Looks up the resource. */
    public void setDeleteTextResource(int deleteTextResource) {
        // A zero id keeps the current label.
        if (deleteTextResource != 0) {
            this.deleteText = ResourceUtils.getString(deleteTextResource);
        }
    }

    /** Sets the delete icon. */
    public void setDeleteIcon(Drawable deleteIcon) {
        this.deleteIcon = deleteIcon;
    }

    /** Looks up and sets a drawable delete icon. */
    public void setDeleteIconResource(int deleteIconResource) {
        // A zero id keeps the current icon.
        if (deleteIconResource != 0) {
            this.deleteIcon = ResourceUtils.getDrawable(deleteIconResource);
        }
    }

    /** Returns whether we are showing the delete button. */
    public boolean isDeleteShown() {
        return isDeleteShown;
    }

    /**
     * Callbacks for swipe-to-delete events.
     */
    public interface SwipeCallback {
        /**
         * Reports dismissed rows.
         * 
         * @param listView
         * @param reverseSortedPositions the positions of the dismissed rows.
         */
        public void onItemsDismissed(
                ListView listView,
                int[] reverseSortedPositions);

        /** Called when the delete button of a row is tapped. */
        public void onDeleteClicked(int dismissPosition);

        /** Called when a row is tapped without a swipe. */
        public void onItemClicked(int position);
    }

    /** This is the animation for resetting the item to its original position. */
    void resetItemPosition(View theView) {
        // Callers pass revealedContainer or currentContainer, which may be null.
        if (theView != null) {
            // When the slide back ends, CollapseListener strips every child but the last from
            // rowContainer, the row touched last.
            theView.animate()
                    .translationX(0)
                    .alpha(1)
                    .setDuration(animationDuration)
                    .setListener(new CollapseListener(this));
        }
    }

    /** This is the reveal animation. */
    private void revealDeleteButton() {
        // Remembered so that a touch on another row, or an item tap, can slide this row back.
        revealedContainer = currentContainer;

        // By default, animate based on the reveal width.
        int animationLength = revealWidth;

        // If we're deleting, animate based on delete width.
        if (mode == MODE_NORMAL || mode == MODE_CONFIRM) {
            animationLength = deleteWidth;
            if (mode == MODE_CONFIRM) {
                // And bump the count.
                deleteCount++;
            }
        }

        // A negative translation moves the content left; a 720 px list slides it 240 px.
        currentContainer.animate()
                .translationX(-animationLength)
                .setDuration(animationDuration)
                .setListener(new RevealListener(this));
    }

    /** Creates a delete button on demand and adds some basic styling. */
    private void createDeleteButton() {
        // Built whenever a touched row has no button yet, so deleteWidth and rowHeight must
        // already be set.
        deleteButton = new TextView(listView.getContext());
        RelativeLayout.LayoutParams frameParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        deleteButton.setLayoutParams(frameParams);
        frameParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

        deleteButton.setLayoutParams(frameParams);
        deleteButton.setGravity(Gravity.CENTER);
        deleteButton.setWidth(deleteWidth);
        // A quarter of the row height as top padding pushes the icon and label down.
        deleteButton.setPadding(0, rowHeight / 4, 0, 0);
        deleteButton.setHeight(rowHeight);

        // Style it based on the provided parameters.
        deleteButton.setBackgroundColor(deleteBackgroundColor);
        deleteButton.setText(deleteText);
        deleteButton.setTextColor(deleteTextColor);
        deleteButton.setCompoundDrawablesWithIntrinsicBounds(null, deleteIcon,
                null, null);
        // Index 0 puts the button under the content, which moves to index 1 as animateRemoval and
        // CollapseListener expect.
        rowContainer.addView(deleteButton, 0);
    }

    /**
     * Resets the row's content, then hands the row to the removal listener.
     * 
     * @param v The view which we want to animate.
     */
    final void animateRemoval(final View v, int position) {
        // Bring the row's content back into place.
        final ViewGroup.LayoutParams params = v.getLayoutParams();
        final int height = v.getHeight();
        // Child 1 is the content once the delete button sits at index 0.
        View deletedView = ((ViewGroup) v).getChildAt(1);
        // The row's height, layout params and position go to ChildCollapseListener with this
        // animation.
        deletedView.animate()
                .translationX(0f)
                .alpha(1f)
                .setListener(
                        new ChildCollapseListener(this, v, height, params,
                                position));
    }

    /**
     * Handles swipe gestures on the list rows.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only an ACTION_DOWN that starts a touch returns true; move and up return false.
        boolean retval = false;

        // Measure the list once it has a width.
        if (listWidth < 2) {
            listWidth = listView.getWidth();
            // For a 720 px list: threshold 102, button 240, reveal 240. The check above repeats
            // until the list reports a width of at least 2.
            swipeThreshold = listWidth / 7;
            // Get a delete button that's roughly 1/3 the entire width of the
            // view.
            deleteWidth = listWidth / 3;
            // We'll reveal at least the button width.
            revealWidth = deleteWidth;
        }

        // For a 720 px list: 102 px in MODE_NORMAL, 120 px in the other modes.
        int actionThreshold = (mode == MODE_NORMAL) ? swipeThreshold
                : deleteWidth / 2;

        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN: {
            if (!swipeDisabled) {
                boolean shouldInitiateTouch = true;

                Rect rect = new Rect();
                int childCount = listView.getChildCount();

                int[] listViewCoords = new int[2];
                listView.getLocationOnScreen(listViewCoords);
                // Raw coordinates minus the list's screen origin give list-relative points, the
                // space the children's hit rects use.
                int x = (int) event.getRawX() - listViewCoords[0];
                int y = (int) event.getRawY() - listViewCoords[1];
                ViewGroup child;
                for (int i = 0; i < childCount; i++) {
                    child = (ViewGroup) listView.getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains(x, y)) {
                        rowContainer = child;
                        // Update the member variables to reflect the
                        // actions that we're about to do.
                        currentContainer = (ViewGroup) child
                                .findViewById(R.id.list_display_view_container);

                        // A row without a delete button has a single child.
                        if (rowContainer.getChildCount() == 1) {
                            // Match the delete button to the row height.
                            rowHeight = rowContainer.getHeight();

                            // Confirm mode overwrites the stored background color, so this and
                            // every later button is white.
                            if (mode == MODE_CONFIRM) {
                                deleteBackgroundColor = ResourceUtils.getColor(R.color.abs_white);
                            }

                            // Create the delete button.
                            createDeleteButton();
                        }

                        // If we're about to touch a different
                        // rowContainer, and there's
                        // already a delete button showing, then dismiss
                        // it.
                        if (revealedContainer != null
                                && currentContainer != revealedContainer) {
                            // Slide the revealed row back and don't start
                            // a swipe from this touch.
                            resetItemPosition(revealedContainer);
                            revealedContainer = null;
                            // The touch that dismisses another row's button starts no swipe and
                            // returns false.
                            shouldInitiateTouch = false;
                        }
                        break;
                    }
                }

                if (shouldInitiateTouch) {
                    if (currentContainer != null) {
                        // Record the position where we started
                        // moving the row, so we can tell when
                        // they've
                        // pulled it far enough for it to count.
                        downX = event.getRawX();
                        downY = event.getRawY();

                        // A fresh tracker on each down; any earlier one is recycled first.
                        if (velocityTracker != null) {
                            velocityTracker.recycle();
                        }
                        velocityTracker = VelocityTracker.obtain();
                        velocityTracker.addMovement(event);
                    } else {
                        currentContainer = null;
                    }

                    // Recorded even when no row was hit; the click and delete callbacks read it.
                    position = listView.pointToPosition((int) event.getX(),
                            (int) event.getY());
                    // Forwarded so the list still sees the down for its own click and scroll
                    // handling.
                    view.onTouchEvent(event);
                    retval = true;
                }
            }
            break;
        }
        case MotionEvent.ACTION_UP: {

            // A null tracker means the down did not start a touch.
            if (!swipeDisabled && velocityTracker != null) {
                float deltaX = event.getRawX() - downX;
                // A nonzero stored distance stops ItemClickListener from reporting a tap.
                this.deltaX = deltaX;
                velocityTracker.addMovement(event);
                // Compute pixels/second.
                velocityTracker.computeCurrentVelocity(1000);
                float velocityX = velocityTracker.getXVelocity();
                float absVelocityX = Math.abs(velocityX);
                float absVelocityY = Math.abs(velocityTracker.getYVelocity());
                boolean dismiss = true;
                boolean dismissRight = false;
                // Distance past the threshold decides before velocity is consulted.
                if (Math.abs(deltaX) > actionThreshold) {
                    dismissRight = deltaX > 0;
                } else if (minFlingVelocity <= absVelocityX
                        && absVelocityX <= maxFlingVelocity
                        && absVelocityY < absVelocityX) {
                    // dismiss only if flinging in the same direction as dragging
                    dismiss = (velocityX < 0) == (deltaX < 0);
                    dismissRight = velocityTracker.getXVelocity() > 0;
                } else {
                    dismiss = false;
                }
                // Swiped left far or fast enough.
                if (deltaX < 0 && dismiss) {
                    listView.setDrawSelectorOnTop(false);

                    // Reveal only when the row moved left past the threshold with under 100 px of
                    // vertical drift.
                    if (dismiss && dismissRight == false
                            && deltaX <= -actionThreshold
                            && Math.abs(deltaY) < 100) {
                        // Slide the row aside to reveal the delete button.
                        revealDeleteButton();

                    } else if (deltaX >= -deleteWidth && mode == MODE_REVEAL) {
                        // done swiping, but we don't want to dismiss.
                        // just slide it back.
                        resetItemPosition(currentContainer);

                    } else {
                        resetItemPosition(currentContainer);
                    }

                } else if (deltaX != 0) {
                    resetItemPosition(currentContainer);
                }
                // clean up
                velocityTracker.recycle();
                velocityTracker = null;
                // Cleared together with the tracker, so a later up without a down does nothing.
                downX = 0;
                currentContainer = null;
                isSwiping = false;
            }
            break;
        }

        case MotionEvent.ACTION_MOVE: {

            if (!swipeDisabled) {
                float deltaX = event.getRawX() - downX;
                float deltaY = event.getRawY() - downY;
                this.deltaY = deltaY;

                // Rightward drags and untracked gestures are ignored, so the content never follows
                // the finger right.
                if (velocityTracker == null || deltaX > 0) {
                    break;
                }
                velocityTracker.addMovement(event);
                // With a touch slop of 8 px, swiping starts after 40 px left with under 50 px of
                // vertical drift.
                if (Math.abs(deltaX) > touchSlop * 5
                        && Math.abs(deltaY) < 50) {
                    isSwiping = true;
                    // Cancel listview's touches.
                    listView.requestDisallowInterceptTouchEvent(true);
                    // A copy of the event turned into a cancel stops the list's own press and
                    // scroll; the copy is recycled after use.
                    MotionEvent cancelEvent = MotionEvent.obtain(event);
                    cancelEvent.setAction(MotionEvent.ACTION_CANCEL
                            | (event.getActionIndex() << MotionEvent.ACTION_POINTER_INDEX_SHIFT));
                    listView.onTouchEvent(cancelEvent);
                    cancelEvent.recycle();
                } else if (Math.abs(deltaY) > 50) {
                    // More than 50 px of vertical motion ends the swipe.
                    isSwiping = false;
                }
                if (isSwiping) {
                    // Follow the finger to the left, up to the button width.
                    if (deltaX < 0) {
                        // Clamped: once the drag passes the button width, the content stays where
                        // it last was.
                        if (-deltaX < deleteWidth) {
                            currentContainer.setTranslationX(deltaX);
                        }
                    } else {
                        // Not swiping left. set X to original position.
                        resetItemPosition(currentContainer);
                    }
                }
            }
            break;
        }
        }
        return retval;

    }

    class ViewPosition implements Comparable {
        public int position;
        public View view;

        @Override
        public int compareTo(Object arg0) {
            return comparePosition((ViewPosition) arg0);
        }

        public ViewPosition(int position, View view) {
            this.position = position;
            this.view = view;
        }

        public int comparePosition(ViewPosition other) {
            // Reversed subtraction sorts higher positions first; for positions 3 and 7, 7 comes
            // first.
            return other.position - position;
        }

    }

}
