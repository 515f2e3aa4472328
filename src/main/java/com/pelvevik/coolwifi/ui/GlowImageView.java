/*
 * An ImageView that plays a caller-supplied Animation in a start/stop cycle. A
 * GlowAnimationListener and a GlowRunnable, both given this view, receive the animation events and
 * posted callbacks, with the delay, handler and running fields package-private for them.
 */
package com.pelvevik.coolwifi.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ImageView;

public class GlowImageView extends ImageView {

	private Animation animation;
	long delay;
	Handler handler = new Handler();
	Runnable pulseRunnable = new GlowRunnable(this);
	boolean running = false;

    public GlowImageView(Context context) {
        super(context);
    }

    public GlowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GlowImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Replaces any listener already on the passed animation; it must be non-null, and start and
     * stop do nothing until this has been called.
     */
    public void setGlowAnimation(Animation animation, long delay) {
        this.animation = animation;
        this.delay = delay;

        this.animation.setAnimationListener(new GlowAnimationListener(this));
    }

    public void start() {
        if (animation == null) {
            return;
        }

        // A run already in progress is not restarted.
        if (running && animation.hasStarted() && !animation.hasEnded()) {
            return;
        }

        cancelAnimation();
        animation.reset();
        startAnimation(animation);

        running = true;
    }

    /**
     * Also removes any pending post of pulseRunnable from the handler.
     */
    private void cancelAnimation() {
        animation.cancel();
        clearAnimation();
        handler.removeCallbacks(pulseRunnable);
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
