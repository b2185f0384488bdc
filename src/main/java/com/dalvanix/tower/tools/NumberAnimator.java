/*
 * Keeps one static ValueAnimator shared by every caller. Each start releases the previous
 * animation before building a new one. Release removes the listeners before cancelling, so a
 * replaced animation never reaches its onEnd.
 */
package com.dalvanix.tower.tools;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * Runs one int animation from start to end at a time, reporting each value and the end.
 */
public class NumberAnimator {
    /**
     * Because this field is static, only one animation runs at a time, and a start from any caller
     * replaces the current one.
     */
    private static ValueAnimator animator;

    public interface NumberAnimatorlistener {
        void begin(int progress);

        void onEnd();
    }

    public static void startAnimator(int start, int end, long duration, final NumberAnimatorlistener listener) {
        // The old animator is released first so that its listener receives no more values.
        animationRelease();
        // ofInt uses the default accelerate-decelerate timing, so values from 0 to 100 over 1000
        // ms change slowly at the ends and quickly in the middle.
        animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.begin((Integer) animation.getAnimatedValue());
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }
        });
        animator.start();
    }

    /** Stops the running animation without calling its end. */
    public static void animationRelease() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
            // cancel() would fire onAnimationEnd, which is why the listeners are removed just
            // before it.
            animator.cancel();
            animator = null;
        }
    }
}
