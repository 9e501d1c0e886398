/*
 * Builds a two-step rotation in which the target view turns out a quarter turn and the second view
 * then turns in from the opposite quarter turn. Each step takes half of the duration. Pivots are
 * set on both views when the set is built. The listener on the first step hides and resets the
 * target before the second view is made visible. Setters return this, so calls can be chained
 * before animate.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * 翻转动画：targetView 转过 90° 后隐藏，flipToView 从 -90° 转回 0° 显示出来。
 * orientation 为 Orientation.HORIZONTAL 时绕 Y 轴转，VERTICAL 时绕 X 轴转；
 * direction 为 Direction.DIRECTION_RIGHT / DIRECTION_DOWN 时反向转。
 * pivot 0 以中心为轴，1 以左/上边，2 以右/下边。两个 View 可以是同一个。
 */
public class FlipToAnimation extends AnimationBase<FlipToAnimation> {

    /**
     * Values for pivot; applyPivot treats any other value as the centre.
     */
    public static final int PIVOT_CENTER = 0;
    public static final int PIVOT_LEFT = 1;
    public static final int PIVOT_RIGHT = 2;

    private View flipToView;
    private int orientation = Orientation.HORIZONTAL;
    private int direction = Direction.DIRECTION_LEFT;
    private int pivot = PIVOT_CENTER;

    public FlipToAnimation(View targetView) {
        this.targetView = targetView;
        // By default the view flips into itself.
        this.flipToView = targetView;
        this.duration = Duration.DURATION_LONG;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    public FlipToAnimation setFlipToView(View flipToView) {
        this.flipToView = flipToView;
        return this;
    }

    public FlipToAnimation setOrientation(int orientation) {
        this.orientation = orientation;
        return this;
    }

    public FlipToAnimation setDirection(int direction) {
        this.direction = direction;
        return this;
    }

    public FlipToAnimation setPivot(int pivot) {
        this.pivot = pivot;
        return this;
    }

    @Override
    public AnimatorSet createAnimatorSet() {
        // Any orientation other than VERTICAL is treated as horizontal.
        final boolean horizontal = orientation != Orientation.VERTICAL;
        final String property = horizontal ? "rotationY" : "rotationX";
        // For example, DIRECTION_RIGHT gives sign -1, so the target turns from 0 to -90 and the
        // other view comes in from 90 to 0.
        final float sign = (direction == Direction.DIRECTION_RIGHT || direction == Direction.DIRECTION_DOWN) ? -1f : 1f;
        // Pivots come from the current width and height, so the views must already be laid out;
        // before layout both sizes are 0 and the pivot sits at the corner.
        applyPivot(targetView, horizontal);
        applyPivot(flipToView, horizontal);

        ObjectAnimator out = ObjectAnimator.ofFloat(targetView, property, 0f, 90f * sign);
        // Integer halves, so an 801 ms duration gives two 400 ms steps.
        out.setDuration(duration / 2);
        out.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // When both views are the same one, it is neither hidden nor reset: its rotation
                // jumps from the end value of the first step to the start value of the second and
                // then goes on to 0.
                if (flipToView != targetView) {
                    targetView.setVisibility(View.INVISIBLE);
                    targetView.setRotationX(0f);
                    targetView.setRotationY(0f);
                }
                flipToView.setVisibility(View.VISIBLE);
            }
        });
        ObjectAnimator in = ObjectAnimator.ofFloat(flipToView, property, -90f * sign, 0f);
        in.setDuration(duration / 2);

        AnimatorSet set = new AnimatorSet();
        // setInterpolator on the set applies to each step, so each half eases in and out on its
        // own.
        set.playSequentially(out, in);
        if (interpolator != null) {
            set.setInterpolator(interpolator);
        }
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }

    private void applyPivot(View view, boolean horizontal) {
        // For a 200 by 100 view flipped horizontally with PIVOT_RIGHT, pivotX is 200 and pivotY is
        // 50.
        int size = horizontal ? view.getWidth() : view.getHeight();
        int other = horizontal ? view.getHeight() : view.getWidth();
        int p;
        if (pivot == PIVOT_LEFT) {
            p = 0;
        } else if (pivot == PIVOT_RIGHT) {
            p = size;
        } else {
            p = size / 2;
        }
        if (horizontal) {
            view.setPivotX(p);
            view.setPivotY(other / 2);
        } else {
            view.setPivotY(p);
            view.setPivotX(other / 2);
        }
    }

    @Override
    public void animate() {
        createAnimatorSet().start();
    }
}
