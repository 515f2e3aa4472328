package com.pelvevik.android.widget.pullrefresh;

import android.content.Context;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

/**
 * A two-axis scroller. In scroll mode both axes share one clock and one interpolation. In fling
 * mode each axis runs its own staged motion: fling, then an overshoot past an edge, then a spring
 * back.
 */
public class PullScroller {
    private static final int DEFAULT_DURATION = 250;

    private static final int MODE_SCROLL = 0;
    private static final int MODE_FLING = 1;

    private int mMode;

    private final Interpolator mInterpolator;
    private ScrollAxis mScrollerX;
    private ScrollAxis mScrollerY;

    public PullScroller(Context context) {
        this(context, null);
    }

    public PullScroller(Context context, Interpolator interpolator) {
        this(context, interpolator, 0.16F, 0.16F);
    }

    /**
     * X uses friction and Y uses oscillationFriction. Each value is only applied to the axis
     * velocity when a spring stage ends.
     */
    public PullScroller(Context context, Interpolator interpolator, float friction, float oscillationFriction) {
        mInterpolator = interpolator;
        mScrollerX = new ScrollAxis();
        mScrollerY = new ScrollAxis();

        // The coefficient is static, so every constructor overwrites it for all instances with
        // this context's density.
        ScrollAxis.initPhysicalCoefficient(context);
        mScrollerX.setFriction(friction);
        mScrollerY.setFriction(oscillationFriction);
    }
    
    /**
     * Returns whether the scroller has finished scrolling.
     * 
     * @return True if the scroller has finished scrolling, false otherwise.
     */
    public final boolean isFinished() {
        // The scroller is finished only when both axes are finished.
        return mScrollerX.mFinished && mScrollerY.mFinished;
    }
    
    /**
     * Force the finished field to a particular value.
     *
     * @param finished The new finished value.
     */
    public final void setFinished(boolean finished) {
        mScrollerX.mFinished = mScrollerY.mFinished = finished;
    }
    
    /**
     * Returns the current X offset in the scroll.
     * 
     * @return The new X offset as an absolute distance from the origin.
     */
    public final int getCurrX() {
        return mScrollerX.mCurr;
    }
    
    /**
     * Returns the current Y offset in the scroll.
     * 
     * @return The new Y offset as an absolute distance from the origin.
     */
    public final int getCurrY() {
        return mScrollerY.mCurr;
    }
    
    /**
     * Returns the current velocity.
     *
     * @return The original velocity less the deceleration. Result may be
     * negative.
     */
    public float getCurrVelocity() {
        // The combined speed of both axes. It is a square root, so it is never negative.
        return (float) Math.sqrt(mScrollerX.mCurrVelocity * mScrollerX.mCurrVelocity
                + mScrollerY.mCurrVelocity * mScrollerY.mCurrVelocity);
    }

    /**
     * Returns the start X offset in the scroll.
     * 
     * @return The start X offset as an absolute distance from the origin.
     */
    public final int getStartX() {
        return mScrollerX.mStart;
    }

    /**
     * Returns the start Y offset in the scroll.
     * 
     * @return The start Y offset as an absolute distance from the origin.
     */
    public final int getStartY() {
        return mScrollerY.mStart;
    }

    /**
     * Returns the final X offset in the scroll.
     *
     * @return The final X offset as an absolute distance from the origin.
     */
    public final int getFinalX() {
        return mScrollerX.mFinal;
    }

    /**
     * Returns the final Y offset in the scroll.
     * 
     * @return The final Y offset as an absolute distance from the origin.
     */
    public final int getFinalY() {
        return mScrollerY.mFinal;
    }

    /**
     * Returns how long the scroll event will take, in milliseconds.
     * 
     * @return The duration of the scroll in milliseconds.
     */
    public final int getDuration() {
        // Axes can have different durations in fling mode; the longer one is reported.
        return Math.max(mScrollerX.mDuration, mScrollerY.mDuration);
    }

    /**
     * Extend the scroll animation. This allows a running animation to scroll
     * further and longer, when used with {@link #setFinalX(int)} or {@link #setFinalY(int)}.
     *
     * @param extend Additional time to scroll in milliseconds.
     * @see #setFinalX(int)
     * @see #setFinalY(int)
     */
    public void extendDuration(int extend) {
        mScrollerX.extendDuration(extend);
        mScrollerY.extendDuration(extend);
    }

    /**
     * Sets the final position (X) for this scroller.
     *
     * @param newX The new X offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalY(int)
     */
    public void setFinalX(int newX) {
        mScrollerX.setFinal(newX);
    }

    /**
     * Sets the final position (Y) for this scroller.
     *
     * @param newY The new Y offset as an absolute distance from the origin.
     * @see #extendDuration(int)
     * @see #setFinalX(int)
     */
    public void setFinalY(int newY) {
        mScrollerY.setFinal(newY);
    }

    /**
     * Call this when you want to know the new location.  If it returns true,
     * the animation is not yet finished.
     */
    public boolean computeScrollOffset() {
        // Returns false only after a call has already seen the end. The frame that reaches the end
        // still returns true, so the caller can apply the final position.
        if (isFinished()) {
            return false;
        }

        switch (mMode) {
            case MODE_SCROLL:
                long time = AnimationUtils.currentAnimationTimeMillis();
                // Both axes were started with the same time and duration by startScroll, so X's
                // values serve for Y.
                final long elapsedTime = time - mScrollerX.mStartTime;
                
                final int duration = mScrollerX.mDuration;
                if (elapsedTime < duration) {
                    float q = (float) elapsedTime / duration;
    
                    if (mInterpolator == null) { 
                        // With no interpolator the viscous-fluid curve is used. It maps 0 to 0 and
                        // 1 to 1.
                        q = SplineScroller.viscousFluid(q);
                    } else {
                        q = mInterpolator.getInterpolation(q);
                    }
                    mScrollerX.interpolate(q);
                    mScrollerY.interpolate(q);
                } else {
                    abortAnimation();
                }
    
                break;
            case MODE_FLING:
                if (!mScrollerX.mFinished) {
                    // computeOffset returns false once the current stage has run out. advance then
                    // moves to the next stage, and finish snaps to mFinal once there is none left.
                    if (!mScrollerX.computeOffset()) {
                        if (!mScrollerX.advance()) {
                            mScrollerX.finish();
                        }
                    }
                }
    
                if (!mScrollerY.mFinished) {
                    if (!mScrollerY.computeOffset()) {
                        if (!mScrollerY.advance()) {
                            mScrollerY.finish();
                        }
                    }
                }
    
                break;
        }

        return true;
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * The default duration is 250 milliseconds.
     * 
     * @param startX Starting horizontal scroll offset in pixels. Positive
     *        numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers
     *        will scroll the content up.
     * @param dx Horizontal distance to travel. Positive numbers will scroll the
     *        content to the left.
     * @param dy Vertical distance to travel. Positive numbers will scroll the
     *        content up.
     */
    public void startScroll(int startX, int startY, int dx, int dy) {
        startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * 
     * @param startX Starting horizontal scroll offset in pixels. Positive
     *        numbers will scroll the content to the left.
     * @param startY Starting vertical scroll offset in pixels. Positive numbers
     *        will scroll the content up.
     * @param dx Horizontal distance to travel. Positive numbers will scroll the
     *        content to the left.
     * @param dy Vertical distance to travel. Positive numbers will scroll the
     *        content up.
     * @param duration Duration of the scroll in milliseconds.
     */
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // A scroll replaces any fling stage in progress on both axes.
        mMode = MODE_SCROLL;
        mScrollerX.startScroll(startX, dx, duration);
        mScrollerY.startScroll(startY, dy, duration);
    }

    /**
     * Call this when you want to 'spring back' into a valid coordinate range.
     *
     * @param startX Starting X coordinate
     * @param startY Starting Y coordinate
     * @param minX Minimum valid X value
     * @param maxX Maximum valid X value
     * @param minY Minimum valid Y value
     * @param maxY Maximum valid Y value
     * @return true if a springback was initiated, false if startX and startY were
     *          already within the valid range.
     */
    public boolean springBack(int startX, int startY, int minX, int maxX, int minY, int maxY) {
        mMode = MODE_FLING;

        // Make sure both methods are called.
        final boolean spingbackX = mScrollerX.springBack(startX, minX, maxX);
        final boolean spingbackY = mScrollerY.springBack(startY, minY, maxY);
        return spingbackX || spingbackY;
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     * 
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *        second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *        second
     * @param minX Minimum X value. The scroller will not scroll past this
     *        point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *        point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *        point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *        point.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY) {
        fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, 0, 0);
    }

    /**
     * Start scrolling based on a fling gesture. The distance travelled will
     * depend on the initial velocity of the fling.
     *
     * @param startX Starting point of the scroll (X)
     * @param startY Starting point of the scroll (Y)
     * @param velocityX Initial velocity of the fling (X) measured in pixels per
     *        second.
     * @param velocityY Initial velocity of the fling (Y) measured in pixels per
     *        second
     * @param minX Minimum X value. The scroller will not scroll past this
     *        point.
     * @param maxX Maximum X value. The scroller will not scroll past this
     *        point.
     * @param minY Minimum Y value. The scroller will not scroll past this
     *        point.
     * @param maxY Maximum Y value. The scroller will not scroll past this
     *        point.
     * @param overX Overfling range. If > 0, horizontal overfling in either
     *        direction will be possible.
     * @param overY Overfling range. If > 0, vertical overfling in either
     *        direction will be possible.
     */
    public void fling(int startX, int startY, int velocityX, int velocityY,
            int minX, int maxX, int minY, int maxY, int overX, int overY) {
        // Each axis is set up independently; a zero over range allows no overshoot on that axis.
        mMode = MODE_FLING;
        mScrollerX.fling(startX, velocityX, minX, maxX, overX);
        mScrollerY.fling(startY, velocityY, minY, maxY, overY);
    }

    /**
     * Notify the scroller that we've reached a horizontal boundary.
     * Normally the information to handle this will already be known
     * when the animation is started, such as in a call to one of the
     * fling functions. However there are cases where this cannot be known
     * in advance. This function will transition the current motion and
     * animate from startX to finalX as appropriate.
     *
     * @param startX Starting/current X position
     * @param finalX Desired final X position
     * @param overX Magnitude of overscroll allowed. This should be the maximum
     *              desired distance from finalX. Absolute value - must be positive.
     */
    public void notifyHorizontalEdge(int startX, int finalX, int overX) {
        mScrollerX.startAfterEdge(startX, finalX, overX);
    }

    /**
     * Notify the scroller that we've reached a vertical boundary.
     * Normally the information to handle this will already be known
     * when the animation is started, such as in a call to one of the
     * fling functions. However there are cases where this cannot be known
     * in advance. This function will animate a parabolic motion from
     * startY to finalY.
     *
     * @param startY Starting/current Y position
     * @param finalY Desired final Y position
     * @param overY Magnitude of overscroll allowed. This should be the maximum
     *              desired distance from finalY. Absolute value - must be positive.
     */
    public void notifyVerticalEdge(int startY, int finalY, int overY) {
        mScrollerY.startAfterEdge(startY, finalY, overY);
    }

    /**
     * Returns whether the current Scroller is currently returning to a valid position.
     * Valid bounds were provided by the
     * {@link #fling(int, int, int, int, int, int, int, int, int, int)} method.
     *
     * One should check this value before calling
     * {@link #startScroll(int, int, int, int)} as the interpolation currently in progress
     * to restore a valid position will then be stopped. The caller has to take into account
     * the fact that the started scroll will start from an overscrolled position.
     *
     * @return true when the current position is overscrolled and in the process of
     *         interpolating back to a valid value.
     */
    public boolean isOverScrolled() {
        // True while any unfinished axis is past the plain fling stage, meaning it is overshooting
        // or springing back.
        return ((!mScrollerX.mFinished &&
                mScrollerX.mState != ScrollAxis.MODE_FLING) ||
                (!mScrollerY.mFinished &&
                        mScrollerY.mState != ScrollAxis.MODE_FLING));
    }

    /**
     * Stops the animation. Contrary to {@link #setFinished(boolean)},
     * aborting the animating cause the scroller to move to the final x and y
     * position
     *
     * @see #setFinished(boolean)
     */
    public void abortAnimation() {
        mScrollerX.finish();
        mScrollerY.finish();
    }

    /**
     * Returns the time elapsed since the beginning of the scrolling.
     *
     * @return The elapsed time in milliseconds.
     */
    public int timePassed() {
        final long time = AnimationUtils.currentAnimationTimeMillis();
        // Uses the earlier of the two axis start times.
        final long startTime = Math.min(mScrollerX.mStartTime, mScrollerY.mStartTime);
        return (int) (time - startTime);
    }

    /**
     * A scroller is one-dimensional.
     */
    /*package*/ static class ScrollAxis {

        /** The initial fling mode, before an edge has been encountered. */
        private static final int MODE_FLING = 0;
        /** The overshoot mode, after an edge has been encountered. */
        private static final int MODE_SPLINE = 1;
        /** The spring back mode, in which we are returning to the visible range after overscroll. */
        private static final int MODE_SPRING = 2;
        /** The spring duration. */
        private static final int SPRING_DURATION = 200;
        /** The oscillation frequency */
        private static final float OSCILLATION_FREQUENCY = 15.70796327f;

        /**
         * The current movement mode
         */
        private int mState = MODE_FLING;

        /** The start position of the current stage. */
        /*package*/ int mStart;
        /** The end position of the current stage. */
        /*package*/ int mFinal;
        /** The current position. */
        /*package*/ int mCurr;
        /** The initial velocity that started the scroll. */
        /*package*/ int mVelocity;

        /** The current velocity */
        /*package*/ float mCurrVelocity;
        /*package*/ float mDeceleration;
        /** The time at which this animation started. */
        /*package*/ long mStartTime;
        /** The duration allotted for this axis's current stage. */
        /*package*/ int mDuration;
        /** The magnitude of the entire distance available for overscroll. */
        private int mOverDistance;
        /** The multiplier applied to the velocity when a spring back ends */
        private float mFriction = DEFAULT_FRICTION;

        private static final float MAX_VELOCITY = Float.MAX_VALUE;
        private static final float DEFAULT_FRICTION = 0.16F;

        /** Whether this axis has finished moving */
        /*package*/ boolean mFinished = true;

        /*package*/ static float mPhysicalCoeff;

        /**
         * Deceleration in px/s^2. For example, at density 2.0 this is 2 * 160 * 386.0878 = about
         * 123548 times the scroll friction.
         */
        static void initPhysicalCoefficient(Context context) {
            // pixels per inch * gravity in inches/s^2 * friction
            mPhysicalCoeff = context.getResources().getDisplayMetrics().density * 160.0F * 386.0878F
                    * ViewConfiguration.getScrollFriction();
        }

        void interpolate(float q) {
            // q = 0 gives mStart and q = 1 gives mFinal. Values outside 0..1 from an interpolator
            // overshoot either end.
            mCurr = mStart + Math.round(q * (mFinal - mStart));
        }

        /**
         * Get a signed deceleration that will reduce the velocity.
         */
        static float computeDeceleration(int velocity) {
            // The sign is always opposite to the velocity. A zero velocity gets a positive
            // deceleration.
            return velocity > 0 ? -mPhysicalCoeff : mPhysicalCoeff;
        }

        /**
         * Solves start + v*t + d*t^2/2 = edge for the earliest positive t and returns it in ms. A
         * negative discriminant means the edge is never reached, which gives 0.
         */
        static int computeFlingTimeToEdge(int start, int edge, float velocity, float deceleration) {
            final float delta = start - edge;
            final float discriminant = velocity * velocity - 2.0f * deceleration * delta;
            int time;
            if (discriminant >= 0) {
                float s = (float) Math.sqrt(discriminant);
                time = (int) (1000 * (-velocity - (deceleration < 0 ? -s : s)) / deceleration);
            } else {
                time = 0;
            }
            return time;
        }

        /**
         * Call this when you want to go straight to another spot in a set duration.
         *
         * @param start Starting value
         * @param distance Delta to advance to
         * @param duration Duration of the effect.
         */
        void startScroll(int start, int distance, int duration) {
            mFinished = false;
            mStart = start;
            mFinal = start + distance;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = duration;
            mDeceleration = 0.0f;
            mVelocity = 0;
        }

        /**
         * Start scrolling based on a fling gesture. The distance traveled will depend on the
         * initial velocity of the fling.
         *
         * @param start Starting position of the scroll
         * @param velocity Initial velocity of the fling
         * @param min Minimum value to scroll to
         * @param max Maximum value to scroll to
         */
        void startFling(int start, int velocity, int min, int max) {
            mFinished = false;
            mStart = start;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mVelocity = velocity;

            mDeceleration = computeDeceleration(velocity);

            if (mStart < min) {
                mDuration = 0;
                mFinal = min;
            } else if (mStart > max) {
                mDuration = 0;
                mFinal = max;
            } else {
                // Despite its name this value is in ms: the time for the velocity to reach 0. For
                // example, v = 2000 and d = -3000 give 666 ms.
                float durationSeconds = -1000.0f * velocity / mDeceleration;
                mDuration = (int) durationSeconds;
                // The stopping distance is v^2 / (2|d|). With the numbers above, mFinal = start +
                // 667.
                mFinal = start - Math.round((velocity * velocity) / (2f * mDeceleration));

                // The duration, start and final values as computed are the
                // data for the trajectory if the direction of the fling
                // is never reversed. Clamp according to the min/max.
                if (mFinal < min) {
                    mFinal = min;
                    mDuration = computeFlingTimeToEdge(mStart, min, mVelocity, mDeceleration);
                }
                if (mFinal > max) {
                    mFinal = max;
                    mDuration = computeFlingTimeToEdge(mStart, max, mVelocity, mDeceleration);
                }
            }
        }

        /**
         * Snaps to the end position even if the stage was cut short.
         */
        void finish() {
            mCurr = mFinal;
            mFinished = true;
        }

        void setFinal(int position) {
            mFinal = position;
            mFinished = false;
        }

        void extendDuration(int extend) {
            // The duration is counted from mStartTime. So 150 ms elapsed with extend = 100 gives
            // mDuration = 250.
            final int elapsed = (int) (AnimationUtils.currentAnimationTimeMillis() - mStartTime);
            mDuration = elapsed + extend;
            mFinished = false;
        }

        void setFriction(float friction) {
            mFriction = friction;
        }

        /**
         * @see PullScroller#notifyHorizontalEdge
         */
        void startAfterEdge(int start, int end, int over) {
            // Rebuilds the motion as if the axis had crossed `end` at some earlier time. It uses
            // the mCurrVelocity left by the last computeOffset.
            mDeceleration = computeDeceleration(mVelocity);
            // Time until the current velocity reaches 0, and the (negative) time of the edge crossing
            float timeToStop = mCurrVelocity / mDeceleration;
            float duration = -(float) Math.sqrt((end - start) * 2.0f / mDeceleration + timeToStop * timeToStop);
            mVelocity = (int) (mDeceleration * duration);
            mStart = end;
            mOverDistance = over;
            // Moves the start time back so that the elapsed time matches the position already
            // reached past the edge.
            mStartTime = AnimationUtils.currentAnimationTimeMillis() -
                    (long) ((timeToStop - duration) * 1000.0f);
            updateDuration();
        }

        private void updateDuration() {
            // speedRatio is the amplitude in px of the harmonic motion that starts at the edge
            // with mVelocity.
            float speedRatio = mVelocity / OSCILLATION_FREQUENCY;
            // The overshoot peaks inside the allowed over distance, so the axis goes straight to a
            // 200 ms spring back that ends at the edge.
            if (Math.abs(speedRatio) < mOverDistance) {
                // snap back duration
                mState = MODE_SPRING;
                mFinal = mStart;
                mDuration = SPRING_DURATION;
            } else {
                mState = MODE_SPLINE;
                mFinal = mStart + (mVelocity > 0 ? mOverDistance : -mOverDistance);
                // The time in ms for amplitude * sin(w*t) to reach mOverDistance. The asin
                // argument stays within 1 because the amplitude is at least mOverDistance here.
                mDuration = (int) (Math.asin((mFinal - mStart) / speedRatio) * 1000.0 / OSCILLATION_FREQUENCY);
            }
        }

        /**
         * Moves on to the next stage of the motion once the current one has ended.
         *
         * @return false when the motion has finished.
         */
        boolean advance() {

            switch (mState) {
                case MODE_FLING: {
                    // The full stopping time without an edge. A shorter mDuration means the fling
                    // was clamped at min or max.
                    final int oldDuration = (int) (-1000.0f * mVelocity / mDeceleration);
                    if (mDuration < oldDuration) {
                        // Hit the edge before the fling has finished
                        mStart = mFinal;
                        // The velocity at the moment of the edge crossing; the overshoot starts
                        // from there. The new stage's clock starts at the crossing.
                        mVelocity += mDeceleration * mDuration / 1000;
                        mStartTime += mDuration;
                        updateDuration();
                    } else {
                        // The fling has finished without hitting an edge.
                        return false;
                    }
                    break;
                }
                case MODE_SPLINE: {
                    mStartTime += mDuration;
                    // newStart is the edge: the peak (mFinal) minus the over distance.
                    int newStart = mFinal - (mVelocity > 0 ? mOverDistance : -mOverDistance);
                    startSpringBack(mFinal, newStart, mVelocity > 0);
                    break;
                }
                case MODE_SPRING: {
                    mVelocity *= mFriction;
                    // mVelocity is an int, so this is always below Float.MAX_VALUE. A spring stage
                    // therefore always ends the motion.
                    if (Math.abs(mVelocity) < MAX_VELOCITY) {
                        return false;
                    }
                    mStartTime += mDuration;
                    break;
                }
            }
            // Refreshes mCurr for the stage just entered.
            computeOffset();
            return true;
        }

        boolean computeOffset() {
            final long time = AnimationUtils.currentAnimationTimeMillis();
            final long elapsedTime = time - mStartTime;
            // mCurr is left at the last computed value; the caller decides between advance and
            // finish.
            if (elapsedTime > mDuration) {
                return false;
            }

            final float t = elapsedTime / 1000.0f;
            double q;
            if (mState == MODE_FLING) {
                mCurrVelocity = mVelocity + mDeceleration * t;
                // The distance from mStart under constant deceleration: v*t + d*t^2/2, with t in
                // seconds.
                q = t * (mDeceleration * t) / 2.0f + mVelocity * t;
            } else {
                // Harmonic motion for overshoot and spring back
                final float time2 = t * OSCILLATION_FREQUENCY;
                mCurrVelocity = (float) mVelocity * (float) Math.cos(time2);
                double amplitude = mVelocity / OSCILLATION_FREQUENCY;
                q = Math.sin(time2) * amplitude;
            }

            // The cast truncates toward zero before mStart is added.
            mCurr = (int) q + mStart;
            return true;
        }

        private void startSpringBack(int start, int end, boolean positive) {
            mFinished = false;
            mState = MODE_SPRING;
            mFinal = end;
            // mStart and mFinal both equal the edge, because the harmonic motion is measured from
            // there.
            mStart = end;

            mDuration = SPRING_DURATION;

            // Adjust start time so that time passed gives us the current animation position.
            mStartTime -= 100; // 1/2 the duration

            // The amplitude mVelocity / OSCILLATION_FREQUENCY equals |end - start|. With the start
            // time moved back 100 ms, sin(0.1 * OSCILLATION_FREQUENCY) is about 1. So mCurr begins
            // at `start` and reaches `end` when the 200 ms stage runs out.
            mVelocity = (int) ((positive ? 1 : -1) * OSCILLATION_FREQUENCY *
                    (Math.abs(end - start)));
        }

        boolean springBack(int start, int min, int max) {
            // It stays finished unless startSpringBack runs. The result is therefore true only
            // when start lies outside [min, max]. Inside the range, mCurr and mFinal are not
            // touched.
            mFinished = true;

            mStart = start;
            mVelocity = 0;

            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mDuration = 0;

            if (start < min) {
                startSpringBack(start, min, false);
            } else if (start > max) {
                startSpringBack(start, max, true);
            }

            return !mFinished;
        }

        void fling(int start, int velocity, int min, int max, int over) {
            mOverDistance = over;
            mFinished = false;
            mStart = start;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mVelocity = velocity;

            mState = MODE_FLING;
            mDeceleration = computeDeceleration(velocity);

            float durationSeconds = -1000.0f * velocity / mDeceleration;
            mDuration = (int) durationSeconds;
            mFinal = start - Math.round((velocity * velocity) / (2f * mDeceleration));

            // The duration, start and final values as computed are the
            // data for the trajectory if the direction of the fling
            // is never reversed. Clamp according to the min/max.
            if (mFinal < min) {
                // Only one of these clamps can apply while min <= max.
                mFinal = min;
                mDuration = computeFlingTimeToEdge(mStart, min, mVelocity, mDeceleration);
            }
            if (mFinal > max) {
                mFinal = max;
                mDuration = computeFlingTimeToEdge(mStart, max, mVelocity, mDeceleration);
            }

            // If fling is applied on a start position which is out of [min, max], set the animation
            // to the normal range.
            if (start > max) {
                // Starting beyond the overscroll range: spring back from its end.
                if (start >= max + over) {
                    // The start position is beyond the over range, so the fling setup above is
                    // replaced by a spring back from the far end of that range.
                    springBack(max + over, min, max);
                // Not moving further out: spring back directly.
                } else if (velocity <= 0) {
                    // The fling is not heading further out, so it springs straight back toward
                    // max.
                    springBack(start, min, max);
                // Moving further out: continue as a harmonic overshoot from the edge.
                } else {
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    // t, in seconds, is the phase at which a harmonic motion starting at the edge
                    // would already be (start - max) past it while moving at `velocity`.
                    double t = Math.atan((start - max) * OSCILLATION_FREQUENCY / velocity) / OSCILLATION_FREQUENCY;
                    mStartTime = (long)(now - 1000.0 * t);
                    mStart = max;
                    // At phase t the harmonic velocity is peak * cos(phase), so dividing by the
                    // cosine recovers the peak speed at the edge.
                    mVelocity = (int)(velocity / Math.cos(t * OSCILLATION_FREQUENCY));
                    updateDuration();
                }
            } else if (start < min) {
                // This mirrors the max case with the signs reversed; (start - min) and velocity
                // are both negative, so t is still positive.
                if (start <= min - over) {
                    springBack(min - over, min, max);
                } else if (velocity >= 0) {
                    springBack(start, min, max);
                } else {
                    long now = AnimationUtils.currentAnimationTimeMillis();
                    double t = Math.atan((start - min) * OSCILLATION_FREQUENCY / velocity) / OSCILLATION_FREQUENCY;
                    mStartTime = (long)(now - 1000.0 * t);
                    mStart = min;
                    mVelocity = (int)(velocity / Math.cos(t * OSCILLATION_FREQUENCY));
                    updateDuration();
                }
            }
        }
    }

    /**
     * A single-clock, two-axis scroller. Its fling follows a precomputed spline of position
     * against time instead of the staged physics in ScrollAxis.
     */
    public static class SplineScroller {
        /** Number of samples in the spline position table. */
        private static final int SPLINE_RESOLUTION = 100;
        private static final int DEFAULT_DURATION = 250;
        private static final int MODE_SCROLL = 0;
        private static final int MODE_FLING = 1;

        private int mMode;
        private int mStartX;
        private int mStartY;
        private int mFinalX;
        private int mFinalY;

        private int mMinX;
        private int mMaxX;
        private int mMinY;
        private int mMaxY;

        private int mCurrX;
        private int mCurrY;
        private long mStartTime;
        private int mDuration;
        private float mDurationReciprocal;
        private float mDeltaX;
        private float mDeltaY;
        private boolean mFinished;
        private Interpolator mInterpolator;
        private final float mPpi;
        private float mDeceleration;
        private boolean mFlywheel;

        private float mCurrVelocity;

        /**
         * These statics must stay above the static block that builds SPLINE_POSITION. Static
         * initializers run in textual order, and the block reads INFLEXION.
         */
        private static float DECELERATION_EXPONENT = (float) (Math.log(0.75) / Math.log(0.9));
        private static float FLING_THRESHOLD = 800;
        private static float INFLEXION = 0.4f;

        private static float ONE_MINUS_INFLEXION = 1.0f - INFLEXION;

        private static final float[] SPLINE_POSITION = new float[SPLINE_RESOLUTION + 1];
        static {
            float xMin = 0.0f;
            // xMin is not reset between samples. The targets i/100 increase, so each bisection can
            // start from the previous sample's coef.
            for (int i = 0; i <= SPLINE_RESOLUTION; i++) {
                float xMax = 1.0f;
                float coef;
                float tmp;
                while (true) {
                    coef = xMin + (xMax - xMin) / 2.0f;
                    tmp = 3.0f * coef * (1.0f - coef);
                    float x = tmp * ((1.0f - coef) * INFLEXION + coef * ONE_MINUS_INFLEXION) + coef * coef
                            * coef;
                    // Bisection stops once the curve's x is within 1e-5 of the sample time i/100.
                    if (Math.abs(x - i / (float) SPLINE_RESOLUTION) < 1E-5) {
                        break;
                    }
                    if (x > i / (float) SPLINE_RESOLUTION) {
                        xMax = coef;
                    } else {
                        xMin = coef;
                    }
                }
                SPLINE_POSITION[i] = coef * coef * coef + tmp;
            }
            // The last entry is forced to 1.0, so the fling always ends at its full distance.
            SPLINE_POSITION[SPLINE_RESOLUTION] = 1.0f;
        }

        public SplineScroller(Context context) {
            this(context, null);
        }

        public SplineScroller(Context context, Interpolator interpolator) {
            // The flywheel is on by default only when the target SDK is Honeycomb or later.
            this(context, interpolator, context.getApplicationInfo().targetSdkVersion >=
                    android.os.Build.VERSION_CODES.HONEYCOMB);
        }

        public SplineScroller(Context context, Interpolator interpolator, boolean flywheel) {
            mFinished = true;
            mInterpolator = interpolator;
            mPpi = context.getResources().getDisplayMetrics().density * 160.0f;
            mDeceleration = computeDeceleration(ViewConfiguration.getScrollFriction());
            mFlywheel = flywheel;
        }


        /**
         * Update the scroller with the appropriate friction.
         *
         * @param friction A scalar dimension-less value representing the coefficient of
         *         friction.
         */
        public final void setFriction(float friction) {
            mDeceleration = computeDeceleration(friction);
        }

        private float computeDeceleration(float friction) {
            // Result in px/s^2.
            return 386.0878f                 // g (inch/s^2)
                    * mPpi                       // pixels per inch
                    * friction;
        }

        /**
         * Returns whether the scroller has finished scrolling.
         *
         * @return True if the scroller has finished scrolling, false otherwise.
         */
        public final boolean isFinished() {
            return mFinished;
        }

        /**
         * Force the finished field to a particular value.
         *
         * @param finished    The new finished value.
         */
        public final void setFinished(boolean finished) {
            mFinished = finished;
        }

        /**
         * Returns how long the scroll event will take, in milliseconds.
         *
         * @return The duration of the scroll in milliseconds.
         */
        public final int getDuration() {
            return mDuration;
        }

        /**
         * Returns the current X offset in the scroll.
         *
         * @return The new X offset as an absolute distance from the origin.
         */
        public final int getCurrX() {
            return mCurrX;
        }

        /**
         * Returns the current Y offset in the scroll.
         *
         * @return The new Y offset as an absolute distance from the origin.
         */
        public final int getCurrY() {
            return mCurrY;
        }

        /**
         * Returns the current velocity.
         *
         * @return The original velocity less the deceleration. Result may be
         * negative.
         */
        public float getCurrVelocity() {
            // mCurrVelocity holds the fling's initial speed. The decrease is mDeceleration times
            // the elapsed ms divided by 2000.
            return mCurrVelocity - mDeceleration * timePassed() / 2000.0f;
        }

        /**
         * Returns the start X offset in the scroll.
         *
         * @return The start X offset as an absolute distance from the origin.
         */
        public final int getStartX() {
            return mStartX;
        }

        /**
         * Returns the start Y offset in the scroll.
         *
         * @return The start Y offset as an absolute distance from the origin.
         */
        public final int getStartY() {
            return mStartY;
        }

        /**
         * Returns the final X offset in the scroll.
         *
         * @return The final X offset as an absolute distance from the origin.
         */
        public final int getFinalX() {
            return mFinalX;
        }

        /**
         * Returns the final Y offset in the scroll.
         *
         * @return The final Y offset as an absolute distance from the origin.
         */
        public final int getFinalY() {
            return mFinalY;
        }

        /**
         * Call this when you want to know the new location.  If it returns true,
         * the animation is not yet finished.
         */
        public boolean computeScrollOffset() {
            if (mFinished) {
                return false;
            }

            int timePassed = (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);

            // A zero duration goes straight to the else branch, so a 0 ms scroll finishes on the
            // first call.
            if (timePassed < mDuration) {
                switch (mMode) {
                case MODE_SCROLL:
                    float sc = (float) timePassed * mDurationReciprocal;

                    if (mInterpolator == null) {
                        sc = viscousFluid(sc);
                    } else {
                        sc = mInterpolator.getInterpolation(sc);
                    }

                    mCurrX = mStartX + Math.round(sc * mDeltaX);
                    mCurrY = mStartY + Math.round(sc * mDeltaY);
                    break;
                case MODE_FLING:
                    final float progress = (float) timePassed / mDuration;
                    // timePassed < mDuration keeps progress below 1. index therefore stays at most
                    // 99, and index + 1 stays inside the 101-entry table.
                    final int index = (int) (SPLINE_RESOLUTION * progress);
                    final float progress_i = index / (float) SPLINE_RESOLUTION;
                    final float progress_next_i = (index + 1) / (float) SPLINE_RESOLUTION;
                    final float distanceCoef_i = SPLINE_POSITION[index];
                    final float distanceCoef_next_i = SPLINE_POSITION[index + 1];
                    // Linear interpolation between the two nearest spline samples
                    final float distanceCoef = (progress - progress_i) / (progress_next_i - progress_i)
                            * (distanceCoef_next_i - distanceCoef_i) + distanceCoef_i;

                    mCurrX = mStartX + Math.round((mFinalX - mStartX) * distanceCoef);
                    // Clamped to the fling's bounds on each frame, not only at the end.
                    mCurrX = Math.min(mCurrX, mMaxX);
                    mCurrX = Math.max(mCurrX, mMinX);

                    mCurrY = Math.round(distanceCoef * (mFinalY - mStartY)) + mStartY;
                    mCurrY = Math.min(mCurrY, mMaxY);
                    mCurrY = Math.max(mCurrY, mMinY);

                    // A fling can end early once both axes sit on their targets.
                    if (mCurrX == mFinalX && mCurrY == mFinalY) {
                        mFinished = true;
                    }

                    break;
                }
            }
            else {
                // The final position is still reported once, with true.
                mCurrX = mFinalX;
                mCurrY = mFinalY;
                mFinished = true;
            }
            return true;
        }

        /**
         * Start scrolling by providing a starting point and the distance to travel.
         * The scroll uses the default value of 250 milliseconds for the duration.
         *
         * @param startX Starting horizontal scroll offset in pixels. Positive
         *        numbers will scroll the content to the left.
         * @param startY Starting vertical scroll offset in pixels. Positive numbers
         *        will scroll the content up.
         * @param dx Horizontal distance to travel. Positive numbers will scroll the
         *        content to the left.
         * @param dy Vertical distance to travel. Positive numbers will scroll the
         *        content up.
         */
        public void startScroll(int startX, int startY, int dx, int dy) {
            startScroll(startX, startY, dx, dy, DEFAULT_DURATION);
        }

        /**
         * Start scrolling by providing a starting point and the distance to travel.
         *
         * @param startX Starting horizontal scroll offset in pixels. Positive
         *        numbers will scroll the content to the left.
         * @param startY Starting vertical scroll offset in pixels. Positive numbers
         *        will scroll the content up.
         * @param dx Horizontal distance to travel. Positive numbers will scroll the
         *        content to the left.
         * @param dy Vertical distance to travel. Positive numbers will scroll the
         *        content up.
         * @param duration Duration of the scroll in milliseconds.
         */
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            mMode = MODE_SCROLL;
            mFinished = false;
            mDuration = duration;
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mStartX = startX;
            mStartY = startY;
            mFinalX = startX + dx;
            mFinalY = startY + dy;
            mDeltaX = dx;
            mDeltaY = dy;
            // With duration 0 this is Infinity, but computeScrollOffset never reaches the scroll
            // branch in that case.
            mDurationReciprocal = 1.0f / mDuration;
        }

        /**
         * Start scrolling based on a fling gesture. The distance travelled will
         * depend on the initial velocity of the fling.
         *
         * @param startX Starting point of the scroll (X)
         * @param startY Starting point of the scroll (Y)
         * @param velocityX Initial velocity of the fling (X) measured in pixels per
         *        second.
         * @param velocityY Initial velocity of the fling (Y) measured in pixels per
         *        second
         * @param minX Minimum X value. The scroller will not scroll past this
         *        point.
         * @param maxX Maximum X value. The scroller will not scroll past this
         *        point.
         * @param minY Minimum Y value. The scroller will not scroll past this
         *        point.
         * @param maxY Maximum Y value. The scroller will not scroll past this
         *        point.
         */
        public void fling(int startX, int startY, int velocityX, int velocityY,
                int minX, int maxX, int minY, int maxY) {
            // Continue a scroll or fling in progress
            if (mFlywheel && !mFinished) {
                // A new fling in the same direction on both axes adds the remaining speed along
                // the old path. If the old path has zero length, hyp is 0 and the signs are NaN;
                // NaN never compares equal, so no boost is added.
                float oldVel = getCurrVelocity();

                float dx = (float) (mFinalX - mStartX);
                float dy = (float) (mFinalY - mStartY);
                float hyp = (float) Math.sqrt(dx * dx + dy * dy);

                float ndx = dx / hyp;
                float ndy = dy / hyp;

                float oldVelX = ndx * oldVel;
                float oldVelY = ndy * oldVel;
                if (Math.signum(velocityX) == Math.signum(oldVelX) &&
                        Math.signum(velocityY) == Math.signum(oldVelY)) {
                    velocityX += oldVelX;
                    velocityY += oldVelY;
                }
            }

            mMode = MODE_FLING;
            mFinished = false;

            float velocity = (float) Math.sqrt(velocityX * velocityX + velocityY * velocityY);
            mCurrVelocity = velocity;

            // For example, velocity 2000 gives ln(0.4 * 2000 / 800) = 0. That means a 1000 ms
            // duration and an 800 px distance. A zero velocity gives log(0) = -Infinity, which
            // becomes 0 ms and 0 px.
            final double splineDeceleration = Math.log(INFLEXION * velocity / FLING_THRESHOLD);
            final double decelMinusOne = DECELERATION_EXPONENT - 1.0;
            mDuration = (int) (1000.0 * Math.exp(splineDeceleration / decelMinusOne));
            mStartTime = AnimationUtils.currentAnimationTimeMillis();
            mStartX = startX;
            mStartY = startY;

            // A zero velocity would give 0/0; the coefficient 1.0 avoids that, and the distance is
            // 0 anyway.
            float coeffX = velocity == 0 ? 1.0f : velocityX / velocity;
            float coeffY = velocity == 0 ? 1.0f : velocityY / velocity;

            int totalDistance = (int) (FLING_THRESHOLD
                    * Math.exp(splineDeceleration * (DECELERATION_EXPONENT / decelMinusOne)));
            mMinX = minX;
            mMaxX = maxX;
            mMinY = minY;
            mMaxY = maxY;

            mFinalX = Math.round(coeffX * totalDistance) + startX;
            // Pin to mMinX <= mFinalX <= mMaxX
            mFinalX = Math.min(mFinalX, mMaxX);
            mFinalX = Math.max(mFinalX, mMinX);

            mFinalY = Math.round(coeffY * totalDistance) + startY;
            // Pin to mMinY <= mFinalY <= mMaxY
            mFinalY = Math.min(mFinalY, mMaxY);
            mFinalY = Math.max(mFinalY, mMinY);
        }

        static float viscousFluid(float x) {
            // With the x8 scale the curve grows exponentially up to x = 1, then approaches 1
            // exponentially.
            x *= VISCOUS_SCALE;
            final float f;
            if (x < 1.0f) {
                f = x - (1.0f - (float)Math.exp(-x));
            } else {
                float start = 0.36787945f;  // 1/e
                x = 1.0f - (float)Math.exp(1.0f - x);
                f = start + x * (1.0f - start);
            }
            return f * VISCOUS_NORMALIZE;
        }

        /**
         * Stops the animation. Contrary to {@link #setFinished(boolean)},
         * aborting the animating cause the scroller to move to the final x and y position
         *
         * @see #setFinished(boolean)
         */
        public void abortAnimation() {
            mCurrX = mFinalX;
            mCurrY = mFinalY;
            mFinished = true;
        }

        /**
         * Extend the scroll animation. This allows a running animation to scroll
         * further and longer, when used with {@link #setFinalX(int)} or {@link #setFinalY(int)}.
         *
         * @param extend Additional time to scroll in milliseconds.
         * @see #setFinalX(int)
         * @see #setFinalY(int)
         */
        public void extendDuration(int extend) {
            final int passed = timePassed();
            mDuration = passed + extend;
            mDurationReciprocal = 1.0f / mDuration;
            mFinished = false;
        }

        /**
         * Returns the time elapsed since the beginning of the scrolling.
         *
         * @return The elapsed time in milliseconds.
         */
        public int timePassed() {
            return (int)(AnimationUtils.currentAnimationTimeMillis() - mStartTime);
        }

        /**
         * Sets the final position (X) for this scroller.
         *
         * @param newX The new X offset as an absolute distance from the origin.
         * @see #extendDuration(int)
         * @see #setFinalY(int)
         */
        public void setFinalX(int newX) {
            mFinalX = newX;
            // Keeps the scroll-mode delta in step with the new target. Fling mode reads mFinalX
            // directly.
            mDeltaX = mFinalX - mStartX;
            mFinished = false;
        }

        /**
         * Sets the final position (Y) for this scroller.
         *
         * @param newY The new Y offset as an absolute distance from the origin.
         * @see #extendDuration(int)
         * @see #setFinalX(int)
         */
        public void setFinalY(int newY) {
            mFinalY = newY;
            mDeltaY = mFinalY - mStartY;
            mFinished = false;
        }

        public boolean isScrollingInDirection(float xvel, float yvel) {
            // An axis with zero travel matches only a zero velocity on that axis.
            return !mFinished && Math.signum(xvel) == Math.signum(mFinalX - mStartX) &&
                    Math.signum(yvel) == Math.signum(mFinalY - mStartY);
        }
        /**
         * These fields must stay declared before the normalizing block below. Otherwise
         * viscousFluid would run with VISCOUS_SCALE still 0.
         */
        private static float VISCOUS_SCALE = 8.0f;
        private static float VISCOUS_NORMALIZE = 1.0f;

        static {
            // Normalize so that viscousFluid(1.0f) == 1.0f
            VISCOUS_NORMALIZE = 1.0f / viscousFluid(1.0f);
        }
    }
}
