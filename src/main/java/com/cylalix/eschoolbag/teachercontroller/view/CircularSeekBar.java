/*
 * Draws a grey ring, a blue arc that starts at 12 o'clock, and a round thumb at the end of the
 * arc, all sized from the view's smaller side. In setting mode, a touch is turned into seconds
 * from the finger's angle, changes are reported to the listener, and mSeconds sets the arc. In
 * countdown mode, touches are ignored and the arc length comes from mCountDownMax and mElapsed,
 * which setProgress feeds, so the arc shrinks as time passes.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 圆形拖动条，计时器用。拖动圆环上的滑块设定时长：一圈为 60 分钟，按秒报给监听器。
 * startCountDown 后不能拖动，setProgress(已过秒数) 画出已走过的弧，stopCountDown 回到设定状态。
 */
public class CircularSeekBar extends View {
	/** 一圈的秒数 */
	private static final int MAX_SECONDS = 60 * 60;

	/**
	 * Called only from touch handling, and only when the rounded number of seconds changes.
	 */
	public interface OnSeekChangeListener {
		void onProgressChange(CircularSeekBar view, int newProgress);
	}

	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	private OnSeekChangeListener mListener;
	/** 设定的秒数 */
	private int mSeconds = 60;
	/** 倒计时中 */
	private boolean mCountDown;
	/**
	 * Length of the running countdown in seconds, as passed to startCountDown.
	 */
	private int mCountDownMax;
	/**
	 * Seconds elapsed, fed by setProgress; stopCountDown resets it to 0.
	 */
	private float mElapsed;

	public CircularSeekBar(Context context) {
		this(context, null);
	}

	public CircularSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setColor(Color.parseColor("#DDDDDD"));
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeCap(Paint.Cap.ROUND);
		mArcPaint.setColor(Color.parseColor("#2C9BEF"));
		mThumbPaint.setColor(Color.parseColor("#1A7CC8"));
	}

	public void setSeekBarChangeListener(OnSeekChangeListener listener) {
		mListener = listener;
	}

	/**
	 * 倒计时已过的秒数
	 */
	public void setProgress(float elapsedSeconds) {
		mElapsed = elapsedSeconds;
		invalidate();
	}

	/**
	 * Leaves mSeconds unchanged, so after stopCountDown the arc returns to the last value set by
	 * touch.
	 */
	public void startCountDown(int maxSeconds) {
		mCountDown = true;
		mCountDownMax = maxSeconds;
		invalidate();
	}

	public void stopCountDown() {
		mCountDown = false;
		mElapsed = 0;
		invalidate();
	}

	public boolean isCountDown() {
		return mCountDown;
	}

	/**
	 * The stroke is a twentieth of the smaller side, but at least 6 px; a 200 px view gives 10.
	 */
	private float stroke() {
		return Math.max(6f, Math.min(getWidth(), getHeight()) / 20f);
	}

	private float radius() {
		// Leaves a margin of 1.5 strokes so the thumb, whose radius equals the stroke, stays
		// inside the view. Example: a 200 px view gives 100 - 15 = 85.
		return Math.min(getWidth(), getHeight()) / 2f - stroke() * 1.5f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float r = radius();
		float stroke = stroke();
		mRingPaint.setStrokeWidth(stroke);
		mArcPaint.setStrokeWidth(stroke);
		canvas.drawCircle(cx, cy, r, mRingPaint);
		mOval.set(cx - r, cy - r, cx + r, cy + r);

		float sweep;
		if (mCountDown) {
			// 剩余的时间占所设时长的比例
			float left = mCountDownMax <= 0 ? 0 : Math.max(0f, mCountDownMax - mElapsed) / mCountDownMax;
			// A countdown longer than an hour starts from a full circle, and a shorter one starts
			// from its share of the hour. Example: a 1800 s countdown with 600 s elapsed gives
			// left = 2/3 and a scale of 0.5, so the sweep is 120°.
			sweep = 360f * left * Math.min(1f, (float) mCountDownMax / MAX_SECONDS);
		} else {
			// In setting mode, 15 minutes (900 s) gives a 90° arc.
			sweep = 360f * mSeconds / MAX_SECONDS;
		}
		canvas.drawArc(mOval, -90, sweep, false, mArcPaint);
		// Canvas angles start at 3 o'clock, so subtracting 90 places the thumb at the end of an
		// arc measured from 12 o'clock.
		double angle = Math.toRadians(sweep - 90);
		canvas.drawCircle(cx + (float) (r * Math.cos(angle)), cy + (float) (r * Math.sin(angle)),
				stroke, mThumbPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets the event go elsewhere while the countdown runs or the view is
		// disabled.
		if (mCountDown || !isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_UP:
			// Stops a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			float dx = event.getX() - getWidth() / 2f;
			float dy = event.getY() - getHeight() / 2f;
			// 12 点方向为 0，顺时针增加
			double degrees = Math.toDegrees(Math.atan2(dx, -dy));
			if (degrees < 0) {
				degrees += 360;
			}
			// Example: a touch at 3 o'clock gives 90°, which is 900 s. Rounding just before 12
			// o'clock can give 3600, which is clamped to 3599, so a full hour cannot be chosen.
			int seconds = (int) Math.round(degrees / 360 * MAX_SECONDS);
			if (seconds >= MAX_SECONDS) {
				seconds = MAX_SECONDS - 1;
			}
			// Repeated events at the same value neither redraw the view nor notify the listener.
			if (seconds != mSeconds) {
				mSeconds = seconds;
				invalidate();
				if (mListener != null) {
					mListener.onProgressChange(this, seconds);
				}
			}
			return true;
		default:
			// Other actions, such as ACTION_CANCEL, get the default View handling.
			return super.onTouchEvent(event);
		}
	}
}
