/*
 * Plays a looping slide animation in a dialog layout. After its views are sized, a bar slides
 * right for one second over a dimmed background; then the background turns opaque, the bar's
 * drawable switches, and two seconds later the slide runs again. One shared Handler holds the
 * delayed restarts, so stopAnim can cancel the running sets and clear every pending post at once.
 * Attaching to a window stops and restarts the cycle, and detaching stops it.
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

public class DialogSIMAnim extends RelativeLayout {

	private View rootView;
	private TextView tvTitle;
	private View viewAnim;
	private View viewBg;
	private View viewBar;

	private Context mContext;

	public DialogSIMAnim(Context context) {
		this(context, null);
	}

	public DialogSIMAnim(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DialogSIMAnim(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;

		init();
	}
	
	private void init(){
		rootView = LayoutInflater.from(mContext).inflate(R.layout.anim_dialog_sim, null);
		addView(rootView);
		initView();
		resetViewSize();
	}
	
	private void initView(){
		tvTitle = rootView.findViewById(R.id.tv_title);
		viewAnim = rootView.findViewById(R.id.layout_anim);
		viewBg = rootView.findViewById(R.id.view_bg);
		viewBar = rootView.findViewById(R.id.view_bar);
	}
	
	private void resetViewSize(){
		// All sizes are design units scaled by ViewUtil: the track is 118 by 66 and the bar is a
		// 62-unit square.
		tvTitle.setTextSize(ViewUtil.font(mContext, 36));
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewAnim.getLayoutParams();
		params.width = ViewUtil.x(mContext, 118);
		params.height = ViewUtil.x(mContext, 66);
		params.leftMargin = ViewUtil.x(mContext, 20);
		viewAnim.setLayoutParams(params);
		RelativeLayout.LayoutParams barParams = (RelativeLayout.LayoutParams) viewBar.getLayoutParams();
		barParams.width = ViewUtil.x(mContext, 62);
		barParams.height = ViewUtil.x(mContext, 62);
		barParams.leftMargin = ViewUtil.x(mContext, 2);
		viewBar.setLayoutParams(barParams);
		
		// The runnable is built before the first startAnim, so the end listener always has
		// something to post.
		mRunnable = new Runnable() {
			@Override
			public void run() {
				startAnim();
			}
		};
		
		// The loop starts from the constructor and keeps rescheduling itself while the view is
		// attached. It is stopped on detach and started again on attach.
		startAnim();
	}
	
	private Handler mHandler = new Handler();
	private Runnable mRunnable;
	
	private AnimatorSet animatorSetStart;
	private AnimatorSet animatorSetEnd;
	
	private void startAnim(){
		viewBg.setAlpha(0.6f);
		viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar2);
		// The bar travels from 2 to 54 scaled units. With its 62-unit width its far edge reaches
		// 116, which stays inside the 118-unit track.
		int start = ViewUtil.x(mContext, 2);
		int end = ViewUtil.x(mContext, 54);
		ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(viewBar, "translationX", start, end);
		translationXAnimator.setRepeatCount(0);
		translationXAnimator.setInterpolator(new LinearInterpolator());//设置属性动画 平滑插值器
		
		// Each call creates a new set and listener, and the field keeps only the latest so
		// stopAnim can cancel it.
		animatorSetStart = new AnimatorSet();
		 animatorSetStart.playTogether(translationXAnimator);
		 animatorSetStart.setDuration(1000);
		 animatorSetStart.start();
		 animatorSetStart.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}
				@Override
				public void onAnimationEnd(Animator animation) {
					viewBg.setAlpha(1);
					viewBar.setBackgroundResource(R.drawable.dialog_wifi_bar);
					// Posting mRunnable schedules the next cycle, giving a period of about three
					// seconds: one second of motion and two of rest.
					mHandler.postDelayed(mRunnable, 2000);
				}
				@Override
				public void onAnimationCancel(Animator animation) {
					
				}
			});
	}
	
	/**
	 * Slides the bar back from 54 to 2 in half a second, then posts an anonymous restart one
	 * second later; stopAnim clears that post too, because it removes every message.
	 */
	private void endAnim(){
		int start = ViewUtil.x(mContext, 2);
		int end = ViewUtil.x(mContext, 54);
		ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(viewBar, "translationX", end, start);
		translationXAnimator.setRepeatCount(0);
		translationXAnimator.setInterpolator(new LinearInterpolator());//设置属性动画 平滑插值器
		
		animatorSetEnd = new AnimatorSet();
		animatorSetEnd.playTogether(translationXAnimator);
		animatorSetEnd.setDuration(500);
		animatorSetEnd.start();
		animatorSetEnd.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animator animation) {
				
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
				}, 1000);
			}
			@Override
			public void onAnimationCancel(Animator animation) {
				
			}
		});
		
	}
	
	private void stopAnim(){
		// Cancelling first matters. A cancelled animator delivers onAnimationEnd as well, which
		// posts a restart, and the removeCallbacksAndMessages(null) that follows clears that post.
		if (animatorSetStart != null) animatorSetStart.cancel();
		if (animatorSetEnd != null) animatorSetEnd.cancel();
		mHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Stopping first prevents a second cycle from running alongside the one already started by
		// the constructor.
		stopAnim();
		startAnim();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stopped before super, so no delayed restart can touch the views after detachment.
		stopAnim();
		super.onDetachedFromWindow();
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}

}
