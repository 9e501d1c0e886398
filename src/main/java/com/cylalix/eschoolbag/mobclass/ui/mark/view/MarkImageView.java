/*
 * Builds a marking toolbar with pencil, spotlight, laser, rotate and send buttons, and reports
 * each press through OnMarkClickListener and a numeric mode through StatusCallback. The pencil and
 * spotlight buttons swap the main button row for a second row (colors or shapes) using animations
 * that fade the main row out, change the width of the rounded background, and slide the second row
 * in from the left. The back buttons and the public end methods reverse this. The selected flags
 * on the image views, together with pencilIndex, lightIndex and status, are the shared state that
 * every handler reads and changes. Each animator set is built on its first use and reused, and
 * each close method does nothing while its matching open set is still running.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;
import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

public class MarkImageView extends RelativeLayout {
	
	/**
	 * Used only as the log tag for the width updates that the animations print on every frame.
	 */
	private final String TAG = "MarkImageView";
	
	private Context mContext = null;
	private View rootView = null;

	private View layoutPencil = null;
	private View layoutPencilMain = null;
	private View layoutPencilColor = null;
	private View layoutLightShape = null;
	
	private ImageView ivMarkSend = null;
	private ImageView ivMarkRotate = null;
	private ImageView ivMarkPencil = null;
	private ImageView ivMarkLight = null;
	private ImageView ivMarkLaser = null;

	private ImageView ivBack = null;
	private ImageView ivRed = null;
	private ImageView ivBlue = null;
	private ImageView ivGreen = null;
	private ImageView ivWhite = null;
	private ImageView ivBlack = null;
	
	private ImageView ivLightBack = null;
	private ImageView ivCircle = null;
	private ImageView ivRect = null;
	
	private int defaultPencil = 1;	// 画笔默认颜色：红色
	/**
	 * Changed only by the five color buttons, and each of them reports only when the value
	 * differs, so pressing the color already chosen sends nothing to the listener.
	 */
	private int pencilIndex = defaultPencil;	// 画笔颜色索引：1 红，2 蓝，3 绿，4 白，5 黑
	
	private int defaultLight = 0;	// 聚光灯默认形状：矩形
	/**
	 * Changed only by the circle and rectangle buttons, which, like the color buttons, report only
	 * an actual change.
	 */
	private int lightIndex = defaultLight;	// 聚光灯形状索引：0 矩形，1 圆形
	
	/**
	 * The four sets stay null until their open or close method first runs, and then are kept and
	 * restarted; the running checks in the handlers and end methods depend on these same
	 * instances.
	 */
	private AnimatorSet animatorSetStart = null;
	private AnimatorSet animatorSetEnd = null;
	private AnimatorSet animatorSetLightStart = null;
	private AnimatorSet animatorSetLightEnd = null;
	
	/**
	 * Each mode button sets this before toggling its own flag, so the callback hears 1, 2 or 3
	 * even on a press that switches that mode off; the back buttons and reset set it to 0.
	 */
	private int status = 0;// 当前状态：0 初始，1 画笔，2 聚光灯，3 激光
	
	private OnMarkClickListener onMarkClickListener;

	/**
	 * Public and may stay null; every place that reports status checks it first.
	 */
	public StatusCallback statusCallback=null;

	public void setStatusCallback(StatusCallback statusCallback){
		this.statusCallback=statusCallback;
	}
	public void setPages(int pages,int position){
	}
    public void setTvMarkExpandVisible(int visible){
    }
	public MarkImageView(Context context) {
		this(context, null);
	}

	public MarkImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * rootView is inflated with no parent, so it gets its layout params from addView; initViewSize
	 * casts and resizes those params, so it must run after addView, and after initView, which
	 * fills the fields it sizes.
	 */
	public MarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		rootView = LayoutInflater.from(context).inflate(R.layout.view_mark_image, null);
		addView(rootView);
		initView();
		initViewSize();
	}
	
	/**
	 * The pencil button's selected flag is the only record of whether the color row is open.
	 */
	public boolean isPencil() {
		return ivMarkPencil.isSelected();
	}
	
	public void setOnMarkClickListener(OnMarkClickListener listener) {
		onMarkClickListener = listener;
	}
	private void initView() {
	    
		layoutPencil = rootView.findViewById(R.id.layout_pencil);
		// layoutPencil is the view whose width every animation below changes.
		layoutPencil.setBackgroundDrawable(new RoundDrawable());
		layoutPencilMain = rootView.findViewById(R.id.layout_pencil_main);
		ivMarkSend = (ImageView) rootView.findViewById(R.id.iv_mark_send);
		ivMarkRotate = (ImageView) rootView.findViewById(R.id.iv_mark_roatae);
		ivMarkPencil = (ImageView) rootView.findViewById(R.id.iv_mark_pencil);
		ivMarkLight = (ImageView) rootView.findViewById(R.id.iv_mark_spotlight);
		ivMarkLaser = (ImageView) rootView.findViewById(R.id.iv_mark_laser);
		layoutPencilColor = rootView.findViewById(R.id.layout_pencil_color);
		ivBack = (ImageView) rootView.findViewById(R.id.iv_back);
		ivRed = (ImageView) rootView.findViewById(R.id.iv_red);
		ivBlue = (ImageView) rootView.findViewById(R.id.iv_blue);
		ivGreen = (ImageView) rootView.findViewById(R.id.iv_green);
		ivWhite = (ImageView) rootView.findViewById(R.id.iv_white);
		ivBlack = (ImageView) rootView.findViewById(R.id.iv_black);
		layoutLightShape = rootView.findViewById(R.id.layout_light_shape);
		ivLightBack = (ImageView) rootView.findViewById(R.id.iv_light_back);
		ivCircle = (ImageView) rootView.findViewById(R.id.iv_circle);
		ivRect = (ImageView) rootView.findViewById(R.id.iv_rect);
		
		// All color flags are cleared before setPencilType applies the starting index, so with
		// pencilIndex 1 only red is selected and the pencil icon shows the red drawable;
		// lightIndex 0 selects the rectangle in the same way.
		ivMarkPencil.setSelected(false);
		ivRed.setSelected(false);
		ivBlue.setSelected(false);
		ivGreen.setSelected(false);
		ivWhite.setSelected(false);
		ivBlack.setSelected(false);
		setPencilType(pencilIndex);
		setLightType(lightIndex);
		
		// The listener gets the boolean overload first, then the int overload with the current
		// color, so it knows the pencil state and which color to use.
		ivMarkPencil.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入画笔模式
				status=1;
				if(statusCallback!=null)statusCallback.status(status);
				boolean selected = !ivMarkPencil.isSelected();
				ivMarkPencil.setSelected(selected);
				if (onMarkClickListener != null) {
					onMarkClickListener.onPencil(selected);
					onMarkClickListener.onPencil(pencilIndex);
				}
				
				// Only a press that sets the flag opens the color row; a press that clears it only
				// reports false. The laser button loses its selected look, but onLaser is not
				// called.
				if (selected) {
				    ivMarkLaser.setSelected(false);
					startPencilAnim();
				} 
			}
		});
		
		// Returns the toolbar from the color row to the main row.
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Pressing back during the opening animation is ignored completely, so status and
				// the listener stay unchanged; endPencilAnim would skip that case anyway.
				if (animatorSetStart != null && animatorSetStart.isRunning()) return;
				status=0;
				if(statusCallback!=null)statusCallback.status(status);
				// endPencilAnim sends onPencil(false) again if it goes ahead, so the listener can
				// receive false twice for one press.
				if (onMarkClickListener != null) {
					onMarkClickListener.onPencil(false);
				}
				endPencilAnim();
			}
		});
		
		ivMarkSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onMarkClickListener != null) {
					onMarkClickListener.onSend();
				}
			}
		});
		
		ivMarkRotate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onMarkClickListener != null) {
					onMarkClickListener.onRotate();
				}
			}
		});
		
		// Follows the same steps as the pencil button, with status 2, the onLight overloads and
		// the shape row.
		ivMarkLight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//进入聚光灯模式
				status=2;
                if(statusCallback!=null)statusCallback.status(status);
				boolean selected = !ivMarkLight.isSelected();
				ivMarkLight.setSelected(selected);
				if (onMarkClickListener != null) {
					onMarkClickListener.onLight(selected);
					onMarkClickListener.onLight(lightIndex);
				}
				
				if (selected) {
				    ivMarkLaser.setSelected(false);
					startLightAnim();
				} 
			}
		});
		
		
		//进入激光模式
		
		ivMarkLaser.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Laser mode only toggles its own flag and notifies the listener; it plays no
				// animation and leaves the pencil and spotlight flags as they are.
				status=3;
				if(statusCallback!=null){
					statusCallback.status(status);
				}
				boolean selected = !ivMarkLaser.isSelected();
				ivMarkLaser.setSelected(selected);
				if (onMarkClickListener != null) {
					onMarkClickListener.onLaser(selected);
				}
			}
		});
		

		
		// Each color button follows this pattern with its own index from 1 to 5. setPencilType
		// moves the selection highlight and changes the pencil icon before the listener is told.
		ivRed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pencilIndex != 1) {
					pencilIndex = 1;
					setPencilType(pencilIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onPencil(pencilIndex);
					}
				}
			}
		});
		
		ivBlue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pencilIndex != 2) {
					pencilIndex = 2;
					setPencilType(pencilIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onPencil(pencilIndex);
					}
				}
			}
		});
		
		ivGreen.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pencilIndex != 3) {
					pencilIndex = 3;
					setPencilType(pencilIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onPencil(pencilIndex);
					}
				}
			}
		});
		
		ivWhite.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pencilIndex != 4) {
					pencilIndex = 4;
					setPencilType(pencilIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onPencil(pencilIndex);
					}
				}
			}
		});
		
		ivBlack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (pencilIndex != 5) {
					pencilIndex = 5;
					setPencilType(pencilIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onPencil(pencilIndex);
					}
				}
			}
		});
		
		// Mirrors the pencil back button for the shape row. It is ignored while the spotlight
		// opening animation runs.
		ivLightBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) return;
				status=0;
				if(statusCallback!=null)statusCallback.status(status);
				if (onMarkClickListener != null) {
					onMarkClickListener.onLight(false);
				}
				endLightAnim();
			}
		});
		
		// The circle is index 1 and the rectangle, below, is index 0. As with the colors, only a
		// change is applied and reported.
		ivCircle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lightIndex != 1) {
					lightIndex = 1;
					setLightType(lightIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onLight(lightIndex);
					}
				}
			}
		});
		
		ivRect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (lightIndex != 0) {
					lightIndex = 0;
					setLightType(lightIndex);
					if (onMarkClickListener != null) {
						onMarkClickListener.onLight(lightIndex);
					}
				}
			}
		});
		
	}
	
	private void initViewSize() {
		// The root is fixed at y(mContext, 480) wide and y(mContext, 80) high, the same widths the
		// animations move between.
		int h = ViewUtil.y(mContext, 80);	// 背景高度
		LayoutParams rootParams = (LayoutParams) rootView.getLayoutParams();
		rootParams.width = ViewUtil.y(mContext, 480);
		rootParams.height = h;
		rootView.setLayoutParams(rootParams);
		
		ViewUtil.y(mContext, 80);
		ViewUtil.y(mContext, 15);
		ViewUtil.y(mContext, 20);
		// layoutPencil starts at the y(mContext, 472) width that the pencil close animation
		// returns to and the spotlight open animation starts from.
		ViewUtil.size_y(mContext, 472, 0, layoutPencil);	// 动画背景
		
		ViewUtil.size_y(mContext, 80, 80, ivMarkPencil);
		ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkPencil);
		ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkPencil);
		
		ViewUtil.size_y(mContext, 80, 80, ivMarkLight);
		ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLight);
		ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLight);
		
		ViewUtil.size_y(mContext, 80, 80, ivMarkLaser);
		ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkLaser);
		ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkLaser);
		
		ViewUtil.size_y(mContext, 80, 80, ivMarkRotate);
		ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkRotate);
		ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkRotate);

		ViewUtil.size_y(mContext, 80, 80, ivMarkSend);
		ViewUtil.margins_y(mContext, 12, 0, 0, 0, ivMarkSend);
		ViewUtil.padding_y(mContext, 0, 20, 0, 20, ivMarkSend);
		
		ViewUtil.size_y(mContext, 480, 0, layoutPencilColor);
		
		ViewUtil.size_y(mContext, 80, 80, ivBack);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBack);
		
		ViewUtil.size_y(mContext, 80, 80, ivRed);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRed);
		
		ViewUtil.size_y(mContext, 80, 80, ivBlue);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlue);
		
		ViewUtil.size_y(mContext, 80, 80, ivGreen);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivGreen);
		
		ViewUtil.size_y(mContext, 80, 80, ivWhite);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivWhite);
		
		ViewUtil.size_y(mContext, 80, 80, ivBlack);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivBlack);
		
		ViewUtil.size_y(mContext, 260, 0, layoutLightShape);
		
		ViewUtil.size_y(mContext, 80, 80, ivLightBack);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivLightBack);
		
		ViewUtil.size_y(mContext, 80, 80, ivCircle);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivCircle);
		
		ViewUtil.size_y(mContext, 80, 80, ivRect);
		ViewUtil.padding_y(mContext, 0, 15, 0, 15, ivRect);
		ViewUtil.margins_y(mContext, 0, 0, 20, 0, ivRect);
		
	}
	
	/**
	 * Clears all five flags and then selects one. An index outside 1–5 leaves every color
	 * deselected and the pencil icon unchanged.
	 */
	private void setPencilType(int index) {
		ivRed.setSelected(false);
		ivBlue.setSelected(false);
		ivGreen.setSelected(false);
		ivWhite.setSelected(false);
		ivBlack.setSelected(false);
		
		switch (index) {
		case 1:	// 红色
			ivRed.setSelected(true);
			ivMarkPencil.setImageResource(R.drawable.mark_pencil_red);
			break;
		case 2:	// 蓝色
			ivBlue.setSelected(true);
			ivMarkPencil.setImageResource(R.drawable.mark_pencil_blue);
			break;
		case 3:	// 绿色
			ivGreen.setSelected(true);
			ivMarkPencil.setImageResource(R.drawable.mark_pencil_green);
			break;
		case 4:	// 白色
			ivWhite.setSelected(true);
			ivMarkPencil.setImageResource(R.drawable.mark_pencil_white);
			break;
		case 5:	// 黑色
			ivBlack.setSelected(true);
			ivMarkPencil.setImageResource(R.drawable.mark_pencil_black);
			break;
		default:
			break;
		}
		

	}

	/**
	 * 0 selects the rectangle and any other value selects the circle, so exactly one shape is
	 * always shown as selected.
	 */
	private void setLightType(int index) {
		ivCircle.setSelected(false);
		ivRect.setSelected(false);
		switch (index) {
		case 0:	// 矩形
			ivRect.setSelected(true);
			break;
		default:	// 圆形
		    ivCircle.setSelected(true);
			break;
		}
	}
	
	// 开始画笔动画
	private void startPencilAnim() {
		// The color row is shown at alpha 0 because the first phase only fades the main row;
		// otherwise, on the first run, the color row would appear at full opacity before its own
		// fade-in starts.
		layoutPencilColor.setVisibility(View.VISIBLE);
		layoutPencilColor.setAlpha(0);
		// aset1 fades the main row from 1 to 0. aset2 then widens layoutPencil from y(472) to
		// y(480), slides the color row from x = -y(480) to 0, and fades it in. The outer
		// setDuration(200) is passed down to both halves, replacing their 100, so each half runs
		// 200 ms and the whole opening takes about 400 ms.
		if (animatorSetStart == null) {
			ObjectAnimator alpha_start = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1f, 0);
			ValueAnimator animator1 = ValueAnimator.ofInt(ViewUtil.y(mContext, 472), ViewUtil.y(mContext, 480));
			animator1.setInterpolator(new LinearInterpolator());
			animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
					LayoutParams params = (LayoutParams) layoutPencil.getLayoutParams();
					// ofInt produces Integer values, so this cast holds. Each frame rewrites the
					// width in the layout params and reapplies them, which makes the view lay out
					// again.
					params.width = (Integer) animation.getAnimatedValue();
					layoutPencil.setLayoutParams(params);
				}
			});
			AnimatorSet aset1 = new AnimatorSet();
			aset1.playTogether(alpha_start);
			aset1.setDuration(100);
			
			int x = ViewUtil.y(mContext, 480) * -1;
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", x, 0);
			ObjectAnimator alpha_start2 = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 0, 1f);
			AnimatorSet aset2 = new AnimatorSet();
			aset2.playTogether(animator1, animator3, alpha_start2);
			aset2.setDuration(100);

			animatorSetStart = new AnimatorSet();
			animatorSetStart.playSequentially(aset1, aset2);
			animatorSetStart.setDuration(200);
			animatorSetStart.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// Hiding the faded main row stops its buttons from receiving touches while the
					// color row covers that space.
					layoutPencilMain.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
			});
		}
		
		animatorSetStart.start();
	}
	
	// 结束画笔动画
	public void endPencilAnim() {
		// Returns early in three cases: the opening is still running, the pencil is already off,
		// or this close has already started. That makes repeated back presses or reset calls
		// harmless.
		if (animatorSetStart != null && animatorSetStart.isRunning()) return;
		if (!ivMarkPencil.isSelected()) return;	// 画笔已经关闭
		if (animatorSetEnd != null) {
			if (animatorSetEnd.isRunning() || animatorSetEnd.isStarted()) return;	// 动画正在执行
		}
		if (onMarkClickListener != null) {
			onMarkClickListener.onPencil(false);	// 退出画笔模式
		}
		// The flag is cleared before the animation, so isPencil reports false at once and a second
		// call hits the early return.
		ivMarkPencil.setSelected(false);
		layoutPencilMain.setVisibility(View.VISIBLE);
		layoutPencilMain.setAlpha(0);
		if (animatorSetEnd == null) {
			// This runs the reverse of the opening. Phase one slides the color row from 0 to
			// -y(480), fades it out, and narrows layoutPencil from y(480) back to y(472). Phase
			// two fades the main row, already visible at alpha 0, back in. The outer 200 ms again
			// applies to each phase.
			ValueAnimator animator1 = ValueAnimator.ofInt(ViewUtil.y(mContext, 480), ViewUtil.y(mContext, 472));
			animator1.setInterpolator(new LinearInterpolator());
			animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
					LayoutParams params = (LayoutParams) layoutPencil.getLayoutParams();
					params.width = (Integer) animation.getAnimatedValue();
					layoutPencil.setLayoutParams(params);
				}
			});
			int x = ViewUtil.y(mContext, 480) * -1;
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(layoutPencilColor, "translationX", 0, x);
			ObjectAnimator alpha_end = ObjectAnimator.ofFloat(layoutPencilColor, "alpha", 1f, 0);
			AnimatorSet aset1 = new AnimatorSet();
			aset1.playTogether(animator3, alpha_end, animator1);
			aset1.setDuration(100);
			
			ObjectAnimator alpha_end2 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1f);
			AnimatorSet aset2 = new AnimatorSet();
			aset2.playTogether(alpha_end2);
			aset2.setDuration(100);

			animatorSetEnd = new AnimatorSet();
			animatorSetEnd.playSequentially(aset1, aset2);
			animatorSetEnd.setDuration(200);
			animatorSetEnd.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
			});
		}
		
		animatorSetEnd.start();

	}
	
	// 开始聚光灯动画
	private void startLightAnim() {
		// Works like startPencilAnim, but the shape row slides in from -y(260) and layoutPencil
		// narrows from y(472) to y(260) instead of widening.
		layoutLightShape.setVisibility(View.VISIBLE);
		layoutLightShape.setAlpha(0);
		if (animatorSetLightStart == null) {
			ObjectAnimator alpha_start = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 1f, 0);
			ValueAnimator animator1 = ValueAnimator.ofInt(ViewUtil.y(mContext, 472), ViewUtil.y(mContext, 260));
			animator1.setInterpolator(new LinearInterpolator());
			animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
					LayoutParams params = (LayoutParams) layoutPencil.getLayoutParams();
					params.width = (Integer) animation.getAnimatedValue();
					layoutPencil.setLayoutParams(params);
				}
			});
			AnimatorSet aset1 = new AnimatorSet();
			aset1.playTogether(alpha_start);
			aset1.setDuration(100);
			
			int x = ViewUtil.y(mContext, 260) * -1;
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(layoutLightShape, "translationX", x, 0);
			ObjectAnimator alpha_start2 = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 0, 1f);
			AnimatorSet aset2 = new AnimatorSet();
			aset2.playTogether(animator1, animator3, alpha_start2);
			aset2.setDuration(100);

			animatorSetLightStart = new AnimatorSet();
			animatorSetLightStart.playSequentially(aset1, aset2);
			animatorSetLightStart.setDuration(200);
			animatorSetLightStart.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					// As with the pencil, the faded main row is made invisible so it stops taking
					// touches while the shape row is shown.
					layoutPencilMain.setVisibility(View.INVISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
			});
		}
		
		animatorSetLightStart.start();
	}
	
	// 结束聚光灯动画
	public void endLightAnim() {
		// Uses the same three early returns as endPencilAnim, applied to the spotlight flag and
		// the spotlight animator sets.
		if (animatorSetLightStart != null && animatorSetLightStart.isRunning()) return;
		if (!ivMarkLight.isSelected()) return;	// 聚光灯已经关闭
		if (animatorSetLightEnd != null) {
			if (animatorSetLightEnd.isRunning() || animatorSetLightEnd.isStarted()) return;	// 动画正在执行
		}
		if (onMarkClickListener != null) {
			onMarkClickListener.onLight(false);	// 按下取消按钮，退出聚光灯模式
		}
		ivMarkLight.setSelected(false);

		layoutPencilMain.setVisibility(View.VISIBLE);
		layoutPencilMain.setAlpha(0);
		if (animatorSetLightEnd == null) {
			// Widens layoutPencil from y(260) back to y(472) while the shape row slides out to
			// -y(260), and then fades the main row in.
			ValueAnimator animator1 = ValueAnimator.ofInt(ViewUtil.y(mContext, 260), ViewUtil.y(mContext, 472));
			animator1.setInterpolator(new LinearInterpolator());
			animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Log.i(TAG, "onAnimationUpdate: " + animation.getAnimatedValue());
					LayoutParams params = (LayoutParams) layoutPencil.getLayoutParams();
					params.width = (Integer) animation.getAnimatedValue();
					layoutPencil.setLayoutParams(params);
				}
			});
			int x = ViewUtil.y(mContext, 260) * -1;
			ObjectAnimator animator3 = ObjectAnimator.ofFloat(layoutLightShape, "translationX", 0, x);
			ObjectAnimator alpha_end = ObjectAnimator.ofFloat(layoutLightShape, "alpha", 1f, 0);
			AnimatorSet aset1 = new AnimatorSet();
			aset1.playTogether(animator3, alpha_end, animator1);
			aset1.setDuration(100);
			
			ObjectAnimator alpha_end2 = ObjectAnimator.ofFloat(layoutPencilMain, "alpha", 0, 1f);
			AnimatorSet aset2 = new AnimatorSet();
			aset2.playTogether(alpha_end2);
			aset2.setDuration(100);

			animatorSetLightEnd = new AnimatorSet();
			animatorSetLightEnd.playSequentially(aset1, aset2);
			animatorSetLightEnd.setDuration(200);
			animatorSetLightEnd.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationCancel(Animator animation) {
					
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
					
				}

				@Override
				public void onAnimationStart(Animator animation) {
					
				}
				
			});
		}
		
		animatorSetLightEnd.start();

	}
	
	/**
	 * The boolean overloads report that a mode was switched on or off, and the int overloads
	 * report the chosen color (1–5) or shape (0 or 1). Which one is called depends on the argument
	 * type.
	 */
	public interface OnMarkClickListener {
		
		public void onPencil(boolean open);
		
		public void onPencil(int index);
		
		public void onLight(boolean open);
		
		public void onRotate();
		
		public void onSend();
		
		public void onLight(int index);
		
		public void onLaser(boolean open);
	}

	public void resetSize(int rootPaddingLeft,int rootPaddingTop){
	}
    public void reset() {
		// Only the pencil is closed here; the spotlight and laser selection stay as they are, even
		// though status is reported as 0.
		status=0;
		if(statusCallback!=null)statusCallback.status(status);
		boolean pencil = ivMarkPencil.isSelected();
		if(pencil){
			// A running open is finished first so the close can run. If endPencilAnim still
			// returns early, the next lines still deselect the pencil and tell the listener it is off.
			if (animatorSetStart != null && animatorSetStart.isRunning()) animatorSetStart.end();
			endPencilAnim();
			// pencil is true in this branch, so this sets the flag to false and tells the listener
			// the pencil is off.
			ivMarkPencil.setSelected(!pencil);
			if (onMarkClickListener != null) {
				onMarkClickListener.onPencil(!pencil);
			}
		}
	}
	@Override
	public void setVisibility(int visibility){
		super.setVisibility(visibility);
		if(visibility==View.VISIBLE){
			isPencil();
		}
	}
	/**
	 * Receives the values assigned to status: 0 from the back buttons and reset, and 1, 2 or 3
	 * from the pencil, spotlight and laser buttons.
	 */
	public interface   StatusCallback{
		public void  status(int status);
	}

}
