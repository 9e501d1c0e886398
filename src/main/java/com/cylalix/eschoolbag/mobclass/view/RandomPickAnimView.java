/*
 * A row of six round avatar images plays a looping slide-through animation while a random pick
 * runs, and on stop can be laid out as left, centre and right heads. init builds the images once
 * and parks them off the left edge. startAnim gives each image its own repeating AnimatorSet with
 * a staggered delay. stopAnim cancels these and resets every image before optionally placing three
 * of them. setGroupType and setSelectedHead only swap image resources, so they work whether or not
 * the animation is running.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class RandomPickAnimView extends RelativeLayout {
    /**
     * Cycled by index modulo 4 across the six images, so images 0 to 5 get heads 0,1,2,3,0,1;
     * groupHead replaces it when setGroupType receives 2.
     */
    private static int[] studentHead = {R.drawable.honor_head1, R.drawable.honor_head2, R.drawable.honor_head3, R.drawable.honor_head4};
    private static int[] groupHead = {R.drawable.honor_group1, R.drawable.honor_group2, R.drawable.honor_group3, R.drawable.honor_group4};
    private List<ImageView> viewRandoms = new ArrayList<>();
    /**
     * Number of images, and also the basis of the animation period, size * 120 ms.
     */
    private int size = 6;
    private Context mContext;
    private List<AnimatorSet> animatorSetList = new ArrayList<>();
    private boolean isRunning = false;

    public RandomPickAnimView(Context context) {
        this(context, null);
    }

    public RandomPickAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomPickAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.d("RandomPickAnimView", "onMeasure: widthMeasureSpec=" + widthMeasureSpec + " heightMeasureSpec=" + heightMeasureSpec);
    }

    private void init() {
        viewRandoms.clear();
        // Negative, so each image starts shifted left of the container's left edge by
        // ViewUtil.y(mContext, 240), where RelativeLayout places children that have no rules.
        float translationFirstX = ViewUtil.y(mContext, 240) * -1;
        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(mContext);
            view.setBackgroundResource(R.drawable.shape_oval_f5f5f5);
            view.setImageResource(studentHead[i % 4]);
            addView(view);
            viewRandoms.add(view);
            ViewUtil.size_y(mContext, 240, 240, view);
            ViewUtil.padding_y(mContext, 10, 10, 10, 10, view);
            view.setTranslationX(translationFirstX);
        }
        invalidate();
    }

    public void setGroupType(int groupType) {
        for (int i = 0; i < viewRandoms.size(); i++) {
            if (groupType == 2) {
                viewRandoms.get(i).setImageResource(groupHead[i % 4]);
            } else {
                viewRandoms.get(i).setImageResource(studentHead[i % 4]);
            }
        }
    }

    public void startAnim() {
        float translationFirstX = ViewUtil.y(mContext, 240) * -1;
        float translationLastX = ViewUtil.x(mContext, 720);
        // With six images the period is 720 ms, and the slide, scale and fade all run over that
        // same period.
        int durant = size * 120;
        animatorSetList.clear();
        for (int i = 0; i < size; i++) {
            viewRandoms.get(i).setTranslationX(translationFirstX);
            viewRandoms.get(i).setAlpha(0);
            viewRandoms.get(i).setScaleX(0.3f);
            viewRandoms.get(i).setScaleY(0.3f);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(viewRandoms.get(i), "translationX", translationFirstX, translationLastX);
            translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);

            // Scale goes 0.3 to 1 to 0.3 and alpha 0 to 1 to 0 over one period, so each image is
            // largest and fully opaque halfway across.
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(viewRandoms.get(i), "scaleX", 0.3f, 1, 0.3f);
            scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(viewRandoms.get(i), "scaleY", 0.3f, 1, 0.3f);
            scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(viewRandoms.get(i), "alpha", 0, 1, 0);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(translationXAnimator, scaleXAnimator, scaleYAnimator, alphaAnimator);
            animatorSet.setDuration(durant);

            // Delay is 120 ms times (i + 1): 120 ms for image 0 up to 720 ms for image 5, so the
            // images enter one after another at even spacing.
            animatorSet.setStartDelay(durant / size * (i + 1));
            animatorSet.start();

            animatorSetList.add(animatorSet);
        }
        isRunning = true;
    }

    public void stopAnim(boolean isSelected) {
        // Whatever state the animators stop in, the loop below returns every image to the off-left
        // start with full alpha and scale.
        if (!animatorSetList.isEmpty()) {
            for (AnimatorSet animatorSet : animatorSetList) {
                if (animatorSet.isRunning()) {
                    animatorSet.cancel();
                }
                animatorSet.end();
            }
            animatorSetList.clear();
        }
        float translationFirstX = ViewUtil.y(mContext, 240) * -1;
        for (int i = 0; i < size; i++) {
            viewRandoms.get(i).setTranslationX(translationFirstX);
            viewRandoms.get(i).setAlpha(1);
            viewRandoms.get(i).setScaleX(1);
            viewRandoms.get(i).setScaleY(1);
        }
        // Relies on getMeasuredWidth, so a measure pass must have happened; with width 1000 and
        // ViewUtil.y(mContext, 240) returning 240, image 2 sits at 0, image 1 at 380 and image 0
        // at 760, with the outer two at half alpha and 0.6 scale.
        if (isSelected) {
            viewRandoms.get(2).setTranslationX(0);
            viewRandoms.get(2).setAlpha(0.5f);
            viewRandoms.get(2).setScaleX(0.6f);
            viewRandoms.get(2).setScaleY(0.6f);

            viewRandoms.get(1).setTranslationX((getMeasuredWidth() - ViewUtil.y(mContext, 240)) / 2);
            viewRandoms.get(1).setAlpha(1);
            viewRandoms.get(1).setScaleX(1);
            viewRandoms.get(1).setScaleY(1);

            viewRandoms.get(0).setTranslationX(getMeasuredWidth() - ViewUtil.y(mContext, 240));
            viewRandoms.get(0).setAlpha(0.5f);
            viewRandoms.get(0).setScaleX(0.6f);
            viewRandoms.get(0).setScaleY(0.6f);
        }
        isRunning = false;
    }

    /**
     * Reports the flag set by startAnim and cleared by stopAnim, not the animators' own state.
     */
    public boolean isAnimimg() {
        return isRunning;
    }

    /**
     * Changes image 1, the one stopAnim(true) places in the centre.
     */
    public void setSelectedHead(int resource) {
        viewRandoms.get(1).setImageResource(resource);
    }
}
