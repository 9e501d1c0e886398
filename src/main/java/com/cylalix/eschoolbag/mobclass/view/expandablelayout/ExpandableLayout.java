package com.cylalix.eschoolbag.mobclass.view.expandablelayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

/**
 * Frame whose height opens and closes vertically: at expansion 0 it takes no height, at 1 the full
 * height of its content. expand() and collapse() animate between the two; every step is reported
 * to the OnExpansionUpdateListener with the fraction and one of the State values.
 */
public class ExpandableLayout extends FrameLayout {

    public interface State {
        int COLLAPSED = 0;
        int COLLAPSING = 1;
        int EXPANDING = 2;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private static final int DURATION = 300;

    private float expansion = 0f;
    private int state = State.COLLAPSED;
    private Interpolator interpolator = new LinearInterpolator();
    private ValueAnimator animator;
    private OnExpansionUpdateListener listener;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        animateTo(1f);
    }

    public void collapse() {
        animateTo(0f);
    }

    /**
     * Jumps to the given fraction without animation, stopping any running one.
     */
    public void setExpansion(float expansion) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        applyExpansion(expansion, expansion == 0f ? State.COLLAPSED : expansion == 1f ? State.EXPANDED
                : (expansion > this.expansion ? State.EXPANDING : State.COLLAPSING));
    }

    private void animateTo(final float target) {
        if (animator != null) {
            animator.cancel();
        }
        if (expansion == target) {
            return;
        }
        final int runState = target > expansion ? State.EXPANDING : State.COLLAPSING;
        animator = ValueAnimator.ofFloat(expansion, target);
        animator.setInterpolator(interpolator);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyExpansion((float) animation.getAnimatedValue(), runState);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    applyExpansion(target, target == 0f ? State.COLLAPSED : State.EXPANDED);
                }
            }
        });
        animator.start();
    }

    private void applyExpansion(float expansion, int state) {
        this.expansion = expansion;
        this.state = state;
        // An overshooting interpolator may pass 1 for a moment; the height follows it.
        requestLayout();
        if (listener != null) {
            listener.onExpansionUpdate(expansion, state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int height = getMeasuredHeight();
        int expanded = Math.round(height * Math.max(0f, expansion));
        // Children keep their full height and are cut off at the frame's edge.
        setMeasuredDimension(getMeasuredWidth(), expanded);
    }
}
