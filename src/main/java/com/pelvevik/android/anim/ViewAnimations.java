/*
 * Runs fades through each view's ViewPropertyAnimator. fadeIn makes a hidden view visible at alpha
 * 0 and animates it to 1, while fadeOut animates to 0, then sets GONE and resets the alpha. Each
 * fade first cancels whatever the view's animator was running. The Runnable and no-listener
 * variants route into the listener-taking fadeOut, and show and hide are the same calls under
 * other names.
 */
package com.pelvevik.android.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Short view animations shared by the screens: fade in (shows the view) and fade out (then GONE).
 */
public final class ViewAnimations {

    private ViewAnimations() {
    }

    public static void fadeIn(View view, long duration) {
        fadeIn(view, duration, null);
    }

    public static void fadeIn(View view, long duration, Animator.AnimatorListener listener) {
        // Cancelling first stops a running fade out, whose cancel callback then keeps it from
        // setting GONE underneath this fade in.
        view.animate().cancel();
        // A view that is already visible keeps its current alpha, so a half-faded view continues
        // from where it is instead of jumping to 0.
        if (view.getVisibility() != View.VISIBLE) {
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
        }
        // setListener is called even with null, which clears any listener left on the shared
        // animator by an earlier fade out.
        view.animate().alpha(1f).setDuration(duration).setListener(listener).start();
    }

    public static void fadeOut(View view, long duration) {
        fadeOut(view, duration, (Animator.AnimatorListener) null);
    }

    public static void fadeOut(View view, long duration, final Runnable endAction) {
        fadeOut(view, duration, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (endAction != null) {
                    endAction.run();
                }
            }
        });
    }

    /**
     * Fades the view out, then makes it GONE and restores its alpha before the listener hears of
     * the end.
     */
    public static void fadeOut(final View view, long duration, final Animator.AnimatorListener listener) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(duration).setListener(new AnimatorListenerAdapter() {
            // The animator follows a cancel with an end callback, and this flag keeps that
            // cancelled fade from hiding the view.
            private boolean canceled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
                if (listener != null) {
                    listener.onAnimationCancel(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Detaches this listener from the view's animator, so later animations on the view
                // don't report to it.
                view.animate().setListener(null);
                if (!canceled) {
                    view.setVisibility(View.GONE);
                    // Restores the alpha to 1, so a later plain setVisibility(VISIBLE) shows the
                    // view fully.
                    view.setAlpha(1f);
                }
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        }).start();
    }

    public static void show(View view, long duration) {
        fadeIn(view, duration);
    }

    public static void hide(View view, long duration) {
        fadeOut(view, duration);
    }
}
