/*
 * Keeps a clamped progress value and draws it as a grey ring, a blue arc that runs clockwise from
 * 12 o'clock, and the percentage centred in the ring. All sizes are worked out from the view's
 * smaller side at each draw.
 */
package com.cylalix.eschoolbag.teachercontroller.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比。进度 0 到 100。
 */
public class RoundProgressBar extends View {
	private static final int MAX = 100;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mProgress;

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * 可在任意线程调用
	 */
	public synchronized void setProgress(int progress) {
		// Out-of-range values are clamped; for example, 120 shows as 100%.
		if (progress < 0) {
			progress = 0;
		}
		if (progress > MAX) {
			progress = MAX;
		}
		mProgress = progress;
		// postInvalidate schedules the redraw on the UI thread, which is why setProgress can be
		// called from any thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The stroke is a twelfth of the smaller side, but at least 4 px; a 240 px view gives a 20
		// px stroke and a radius of 100.
		float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 12f);
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setColor(Color.parseColor("#2C9BEF"));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// A progress of 25 gives a 90° arc.
		canvas.drawArc(mOval, -90, 360f * mProgress / MAX, false, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setTextSize(radius / 2f);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setColor(Color.parseColor("#333333"));
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Subtracting the average of the ascent, which is negative, and the descent moves the
		// baseline so the text is centred vertically on cy.
		canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2f, mPaint);
	}
}
