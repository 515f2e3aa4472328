/*
 * A TextView that blinks by running the reversing alpha animation built in setBlinkAnimation, with
 * start and stop driving it. A BlinkAnimationListener and a BlinkRunnable, both given this view,
 * receive the animation events and posted callbacks, and the package-private delay, handler and
 * running fields are open to them. setBlinkAnimation must run first; before that, start and stop
 * return without effect.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

public class BlinkTextView extends TextView {

	private Animation animation;
	long delay;
	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the view.
	 */
	Handler handler = new Handler();
	Runnable blinkRunnable = new BlinkRunnable(this);
	boolean running = false;

    public BlinkTextView(Context context) {
        super(context);
    }

    public BlinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlinkTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setBlinkAnimation(float fromAlpha, float toAlpha, long duration, long delay) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(duration);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // One repeat in REVERSE mode plays the fade forward and then back, so a blink with a 1000
        // ms duration takes 2000 ms.
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        animation.setRepeatCount(1);

        this.animation = animation;
        this.delay = delay;

        this.animation.setAnimationListener(new BlinkAnimationListener(this));
    }

    public void start() {
        if (animation == null) {
            return;
        }

        // A blink already in progress is left alone, so repeated start calls don't jump it back to
        // its first frame.
        if (running && animation.hasStarted() && !animation.hasEnded()) {
            return;
        }

        cancelAnimation();
        animation.reset();
        startAnimation(animation);

        running = true;
    }

    /**
     * Besides stopping the current animation, drops any pending post of blinkRunnable so a queued
     * callback can't fire after a stop or restart.
     */
    private void cancelAnimation() {
        animation.cancel();
        clearAnimation();
        handler.removeCallbacks(blinkRunnable);
    }

    public void stop() {
        if (animation == null) {
            return;
        }
        running = false;
        cancelAnimation();
    }

    public boolean isRunning() {
        return running;
    }

}
