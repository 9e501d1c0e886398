/*
 * Drives a ShimmerTextView's highlight by animating a float from 0 to twice the view's width and
 * pushing each value into setGradientX. start builds the animator only once the view has a width,
 * and it switches the view into shimmer mode first. When the animation ends or is cancelled, the
 * view is switched back, which clears its shader. The animator field is the only state this class
 * keeps, and isAnimating stops a second start from building another animator while one is running.
 */
package com.cylalix.eschoolbag.teachercontroller.shimmer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

/**
 * 让 ShimmerTextView 上的亮光从左到右反复扫过，直到 cancel。
 */
public class Shimmer {
    private static final long DURATION = 1500;
    private ValueAnimator animator;

    public void start(final ShimmerTextView view) {
        if (isAnimating()) {
            return;
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                // The check runs again because a posted runnable can run after another start call
                // has already begun an animation.
                if (isAnimating()) {
                    return;
                }
                view.setShimmering(true);
                // The gradient spans one view width to the left of x = 0. Translating it from 0 to
                // 2 × width therefore carries the bright band from before the start of the text to
                // past its end.
                animator = ValueAnimator.ofFloat(0f, view.getWidth() * 2f);
                animator.setDuration(DURATION);
                // The animation repeats until cancel is called. Cancelling a ValueAnimator fires
                // onAnimationCancel and then onAnimationEnd, so shimmering is switched off either
                // way.
                animator.setRepeatCount(ValueAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        view.setGradientX((Float) animation.getAnimatedValue());
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setShimmering(false);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        view.setShimmering(false);
                    }
                });
                animator.start();
            }
        };
        // 还没测量时等到布局后再开始，亮光的行程取决于宽度
        if (view.getWidth() == 0) {
            view.post(run);
        } else {
            run.run();
        }
    }

    /**
     * Does nothing before the first start. Otherwise it fires the listeners that turn shimmering
     * off.
     */
    public void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Returns false both before the first start and after cancel, so start can then build a fresh
     * animator.
     */
    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }
}
