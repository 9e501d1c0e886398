/*
 * Builds one endless, evenly paced RotateAnimation in the constructor and reuses it. The animation
 * is started whenever the view becomes visible or is attached while visible, and cleared when
 * hidden or detached.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * Loading mark: an ImageView that keeps turning round its centre while it is visible and stops
 * when hidden.
 */
public class AnimImageView extends ImageView {

    private RotateAnimation rotateAnimation;

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Pivot at half the view's own width and height, so it spins in place.
        rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second; the linear interpolator keeps the speed even across repeats
        // instead of easing at each turn.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    @Override
    public void setVisibility(int visibility) {
        // Calling super first means the view is already visible when the animation starts.
        super.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            // Every VISIBLE call starts the animation again from 0 degrees, even if it was already
            // spinning.
            startAnimation(rotateAnimation);
        } else {
            clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Covers views inflated as visible, for which setVisibility may never be called.
        if (getVisibility() == View.VISIBLE) {
            startAnimation(rotateAnimation);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before detaching so the endless animation does not stay on a view that is gone.
        clearAnimation();
        super.onDetachedFromWindow();
    }
}
