/*
 * Holds the settings shared by fluent animation builders: target view, duration, interpolator and
 * listener. Each setter stores its value and returns this cast to T, so calls chain in the
 * subclass type. The pivot setters act on targetView at once through ViewHelper instead of storing
 * a value. Subclasses supply animate and createAnimatorSet.
 */
package com.cylalix.eschoolbag.teachercontroller.anim;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.view.View;

/**
 * 已经包含了默认的Combinable方面的抽象方法实现。
 * @param <T>
 */
public abstract class AnimationBase<T> implements CombinableMethod<T> {

    protected View targetView;
    protected long duration;
    protected TimeInterpolator interpolator;
    protected Animator.AnimatorListener listener;

    public T setInterpolator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
        // Unchecked cast. T must be the subclass itself, or the caller's assignment fails with
        // ClassCastException.
        return (T) this;
    }

    public T setDuration(long duration) {
        this.duration = duration;
        return (T) this;
    }

    public T setListener(Animator.AnimatorListener listener) {
        this.listener = listener;
        return (T) this;
    }

    public T setPivotX(int pivotX) {
        // targetView must already be set by the subclass.
        ViewHelper.setPivotX(targetView, pivotX);
        return (T) this;
    }

    public T setPivotY(int pivotY) {
        ViewHelper.setPivotY(targetView, pivotY);
        return (T) this;
    }

    @Override
    public long getDuration() {
        return duration;
    }
}
