/*
 * Floating heads-up banner for a Notification. It fills a default layout or adds the
 * notification's custom view, counts down the timeout on a background thread, and reacts to
 * touches. A tap or upward swipe dismisses it, a horizontal drag slides and fades the content, and
 * on release the offset plus fling speed decide whether it flies off or snaps back. The countdown
 * decrements remainingSeconds, every touch resets it, and release sets it to -1; only an exact
 * zero sends the timeout message. setNotification must run before any touch or release.
 */
package com.pelvevik.coolwifi.notification2;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.coolwifi.R;

public class HeadsUpView extends LinearLayout {
    /**
     * Chosen on the first move past 20 pixels and reset to NONE after a horizontal release.
     */
    enum SwipeDirection {
        VERTICAL, HORIZONTAL, NONE
    }

    /* package */ VelocityTracker velocityTracker;
    private SwipeDirection swipeDirection;
    private float rawX = 0;
    private float rawY = 0;
    private float downX = 0;
    private float downY = 0;
    private int maxFlingVelocity;
    private int pointerId;
    public int position;
    private Notification headsUp;
    /**
     * Current horizontal translation of contentView in pixels; positive means to the right.
     */
    private int offset;
    /**
     * Drag distance at which the content becomes fully transparent, and the bound a release's
     * projected offset must pass to fly off.
     */
    private float halfWidth;
    public View contentView;
    public int screenWidth;
    private Handler timeoutHandler = null;
    /* package */ volatile long remainingSeconds;
    private CountdownThread timerThread;

    public static WindowManager.LayoutParams sharedLayoutParams = new WindowManager.LayoutParams();

    public HeadsUpView(Context context) {
        super(context);
        swipeDirection = SwipeDirection.NONE;
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.top_floatview, this, false);
        contentView.setBackgroundColor(Color.WHITE);
        addView(contentView);
        // Caps measured speed, which limits how far one flick can push the projected offset.
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        halfWidth = screenWidth / 2f;
        position = 0;
    }

    public void setCustomView(View view) {
        addView(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    public Notification getHeadsUp() {
        return headsUp;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        rawX = event.getRawX();
        rawY = event.getRawY();
        trackVelocity(event);
        synchronized (this) {
            // Every touch restarts the countdown from the full timeout, so the banner stays up
            // while the user handles it.
            remainingSeconds = headsUp.getTimeoutSeconds();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getRawY();
                // The first pointer's id is kept so its X velocity can be read on release.
                pointerId = event.getPointerId(0);
                break;
            case MotionEvent.ACTION_UP:
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getXVelocity(pointerId);
                // A release with no detected swipe counts as a tap and dismisses the banner.
                if (swipeDirection == SwipeDirection.NONE) {
                    dismiss();
                } else {
                    int newOffset;
                    // The velocity sign is dropped: the drag side sets the direction and the speed
                    // pushes further out. With halfWidth 540, offset 200 and velocity -1500 give
                    // 1700, so the content flies to 550. Offset -100 and velocity 300 give -400,
                    // so it snaps back to 0.
                    if (offset > 0) {
                        newOffset = offset + Math.abs(velocity);
                    } else {
                        newOffset = offset - Math.abs(velocity);
                    }
                    // Targets halfWidth + 10 with end alpha 0, which triggers teardown in
                    // HeadsUpAnimatorListener.
                    if (newOffset <= -halfWidth) {
                        float alpha = 1 - Math.abs(offset) / halfWidth;
                        animateTo(offset, -(halfWidth + 10), alpha >= 0 ? alpha : 0, 0);
                    } else if (newOffset <= halfWidth) {
                        float alpha = 1 - Math.abs(offset) / halfWidth;
                        animateTo(offset, 0, alpha >= 0 ? alpha : 0, 1);
                    } else {
                        float alpha = 1 - Math.abs(offset) / halfWidth;
                        animateTo(offset, halfWidth + 10, alpha >= 0 ? alpha : 0, 0);
                    }
                    // Reset without waiting for the animation, so the next drag starts from zero.
                    offset = 0;
                    swipeDirection = SwipeDirection.NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                switch (swipeDirection) {
                    case NONE:
                        // The horizontal test comes first, so a diagonal move past 20 pixels in
                        // both axes becomes horizontal.
                        if (Math.abs(rawX - downX) > 20) {
                            swipeDirection = SwipeDirection.HORIZONTAL;
                        } else if (downY - rawY > 20) {
                            swipeDirection = SwipeDirection.VERTICAL;
                        }
                        break;
                    case HORIZONTAL:
                        setOffset((int) (rawX - downX));
                        break;
                    case VERTICAL:
                        // Each further move more than 20 pixels above the down point calls dismiss
                        // again.
                        if (downY - rawY > 20) {
                            dismiss();
                        }
                        break;
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    private void trackVelocity(MotionEvent event) {
        // Obtained on the first touch; release and a fade-out animation recycle it.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }

    /**
     * Alpha falls linearly with distance and is clamped at 0. With halfWidth 540, dragging from 0
     * to 270 fades the content from 1 to 0.5.
     */
    public void setOffset(int newOffset) {
        float oldAlpha = 1 - Math.abs(offset) / halfWidth;
        float newAlpha = 1 - Math.abs(newOffset) / halfWidth;
        oldAlpha = oldAlpha >= 0 ? oldAlpha : 0;
        newAlpha = newAlpha >= 0 ? newAlpha : 0;
        animateTo(offset, newOffset, oldAlpha, newAlpha);
        offset = newOffset;
    }

    /**
     * Plays alpha and translationX together on contentView. alpha2 goes to the listener, which
     * tears the view's state down when it is 0.
     */
    public void animateTo(float oldOffset, float newOffset, float alpha1, float alpha2) {
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(contentView, "alpha", alpha1, alpha2);
        ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(contentView, "translationX", oldOffset, newOffset);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alphaAnimator, translationAnimator);
        set.addListener(new HeadsUpAnimatorListener(this, alpha2));
        set.start();
    }

    /**
     * Creates a new handler and countdown thread on each call. The handler binds to the caller's
     * Looper, so call this on a thread that has one.
     */
    public void setNotification(Notification headsUp) {
        this.headsUp = headsUp;
        timeoutHandler = new HeadsUpHandler(this, headsUp);
        timerThread = new CountdownThread();
        remainingSeconds = headsUp.getTimeoutSeconds();
        // A persistent notification never starts the countdown, so it never times out.
        if (!headsUp.isPersistent()) {
            timerThread.start();
        }
        // Without a custom view the default layout is filled in; otherwise the custom view is
        // appended after contentView in this LinearLayout.
        if (headsUp.getCustomView() == null) {
            TextView title = (TextView) contentView.findViewById(R.id.title);
            TextView message = (TextView) contentView.findViewById(R.id.message);
            TextView button = (TextView) contentView.findViewById(R.id.button);
            title.setText(headsUp.getTitle());
            message.setText(headsUp.getMessage());
            title.setCompoundDrawablesWithIntrinsicBounds(headsUp.getIconResId(), 0, 0, 0);
            button.setText(headsUp.getButtonText());
            button.setOnClickListener(new HeadsUpActionListener(this, headsUp));
        } else {
            setCustomView(headsUp.getCustomView());
        }
    }

    /**
     * isHidden true, as from dismiss, restarts CacheCleaner; false, as from the button, stops it.
     * Either way the countdown ends and the tracker is recycled.
     */
    protected void release(boolean isHidden) {
        if(isHidden){
            CacheCleaner.getInstance(getContext()).restart();
        }else{
            CacheCleaner.getInstance(getContext()).stop();
        }
        synchronized (this) {
            // Set before the interrupt, so the loop sees -1 when sleep breaks and exits without
            // the timeout message.
            remainingSeconds = -1;
        }
        timerThread.interrupt();
        if (velocityTracker != null) {
            try {
                velocityTracker.clear();
                velocityTracker.recycle();
            } catch (IllegalStateException e) {

            }
        }

    }

    protected void dismiss() {
        release(true);
    }

    // Counts the remaining seconds down and notifies the handler once they run out
    private class CountdownThread extends Thread {
        @Override
        public void run() {
            super.run();
            // An interrupt only cuts the current sleep short; the loop condition then decides
            // whether counting continues.
            while (remainingSeconds > 0) {
                try {
                    Thread.sleep(1000);
                    synchronized (HeadsUpView.this) {
                        remainingSeconds--;
                    }
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
            // Only an exact zero sends the message; -1 from release or a fade-out skips it.
            if (remainingSeconds == 0) {
                timeoutHandler.sendEmptyMessage(0);
            }
        }
    }
}
