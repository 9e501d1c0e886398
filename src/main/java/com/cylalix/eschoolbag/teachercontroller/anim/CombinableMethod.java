/*
 * Fluent contract for an animation. Its setters return T for chaining, animate runs the animation,
 * and createAnimatorSet returns an AnimatorSet for combining animations.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;

public interface CombinableMethod<T> {

    public T setInterpolator(TimeInterpolator interpolator);

    public T setDuration(long duration);

    public T setPivotX(int pivotX);

    public T setPivotY(int pivotY);

    public T setListener(Animator.AnimatorListener listener);

    public long getDuration();

    public void animate();

    public AnimatorSet createAnimatorSet();

}
