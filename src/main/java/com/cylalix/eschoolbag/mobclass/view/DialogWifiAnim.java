/*
 * Runs a looping sliding-bar animation inside an inflated dialog layout. The constructor inflates
 * the layout, sizes its parts and starts the first pass. When each pass ends, its listener posts
 * mRunnable 2000 ms later, and mRunnable calls startAnim again, so one cycle takes about 3
 * seconds. Attaching to a window stops and restarts the loop, and detaching stops it, so the
 * handler and the animator sets are the state every entry point shares.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class DialogWifiAnim extends RelativeLayout {

    private Context mContext;
    private View rootView;
    private TextView tvTitle;
    private View viewAnim;
    private View viewBg;
    private View viewBar;
    /**
     * Kept so that stopAnim can cancel whichever set is running; each pass replaces the reference
     * with a new set.
     */
    private AnimatorSet animatorSetStart;
    private AnimatorSet animatorSetEnd;

    /**
     * All delayed restarts go through this one handler, so a single removeCallbacksAndMessages
     * call clears them.
     */
    private Handler mHandler=new Handler();
    private Runnable mRunnable;

    public DialogWifiAnim(Context context) {
        this(context, null);
    }

    public DialogWifiAnim(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DialogWifiAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // The layout is inflated with no parent and then added, so its root gets this
        // RelativeLayout's default layout params instead of the params declared in the XML.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.anim_dialog_wifi, null);
        addView(rootView);
        initView();
        resetViewSize();
    }

    private void initView() {
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        viewAnim = rootView.findViewById(R.id.layout_anim);
        viewBg = rootView.findViewById(R.id.view_bg);
        viewBar = rootView.findViewById(R.id.view_bar);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Stops first so that a loop already started by the constructor or an earlier attach does
        // not keep running beside the new one.
        stopAnim();
        startAnim();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnim();
        super.onDetachedFromWindow();
    }

    private void stopAnim() {
        if (animatorSetStart != null) {
            animatorSetStart.cancel();
        }
        if (animatorSetEnd != null) {
            animatorSetEnd.cancel();
        }
        // Drops every pending restart, including the ones the end listeners queue; because it runs
        // after the cancels, anything posted while they run is removed too.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Must run after initView because it uses the found views. The casts assume viewAnim sits in a
     * LinearLayout and viewBar in a RelativeLayout, otherwise they throw ClassCastException.
     */
    private void resetViewSize() {
        tvTitle.setTextSize(ViewUtil.font(mContext,36));
        LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) viewAnim
                .getLayoutParams();
        layout.width = ViewUtil.x(mContext,118);
        layout.height = ViewUtil.x(mContext,66);
        layout.leftMargin = ViewUtil.x(mContext,20);
        viewAnim.setLayoutParams(layout);

        RelativeLayout.LayoutParams layoutBar = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
        layoutBar.width = ViewUtil.x(mContext,62);
        layoutBar.height = ViewUtil.x(mContext,62);
        layoutBar.leftMargin = ViewUtil.x(mContext,2);
        viewBar.setLayoutParams(layoutBar);

        mRunnable=new Runnable() {
            @Override
            public void run() {
                startAnim();
            }
        };

        // The loop starts during construction, before the view is attached; onAttachedToWindow
        // restarts it.
        startAnim();
    }

    /**
     * Each pass dims the background to 0.6 and shows the second bar drawable, then moves the bar
     * linearly over 1000 ms from scaled offset 2 to 54.
     */
    private void startAnim() {
        viewBg.setAlpha(0.6f);
        viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);
        int start=ViewUtil.x(mContext,2);
        int end=ViewUtil.x(mContext,54);
        ObjectAnimator animX = ObjectAnimator.ofFloat(viewBar, "translationX", start, end);
        animX.setRepeatCount(0);
        animX.setInterpolator(new LinearInterpolator());
        animatorSetStart = new AnimatorSet();
        animatorSetStart.playTogether(animX);
        animatorSetStart.setDuration( 1000);
        animatorSetStart.start();
        animatorSetStart.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(1f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar);
                // Restores full opacity and the first drawable, then queues the next pass 2000 ms
                // later; this post is what makes the animation repeat.
                mHandler.postDelayed(mRunnable,2000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
    /**
     * Reverse move from offset 54 back to 2 in 500 ms; on completion it sets alpha 0.8, shows the
     * second drawable and restarts the forward pass after 1000 ms through an anonymous runnable
     * that only stopAnim's full handler clear removes.
     */
    private void endAnim(){
        int start=ViewUtil.x(mContext,2);
        int end=ViewUtil.x(mContext,54);
        ObjectAnimator animX = ObjectAnimator.ofFloat(viewBar, "translationX", end, start);
        animX.setRepeatCount(0);
        animX.setInterpolator(new LinearInterpolator());
        animatorSetEnd = new AnimatorSet();
        animatorSetEnd.playTogether(animX);
        animatorSetEnd.setDuration( 500);
        animatorSetEnd.start();
        animatorSetEnd.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBg.setAlpha(0.8f);
                viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startAnim();
                    }
                },1000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
