// Stand-in for com.lib.animation.PropertyAnimator (no known artifact): an ObjectAnimator-like wrapper over android.animation.ObjectAnimator.
package com.lib.animation;

import android.animation.ObjectAnimator;

public class PropertyAnimator {
    private final ObjectAnimator animator;

    private PropertyAnimator(ObjectAnimator animator) {
        this.animator = animator;
    }

    public static PropertyAnimator ofFloat(Object target, String propertyName, float... values) {
        return new PropertyAnimator(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public PropertyAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void setFloatValues(float... values) {
        animator.setFloatValues(values);
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
