/*
 * Shows a dimmed overlay covering the whole view with a centered hint, and turns single-finger
 * touches into laser-pointer events. Each down, move or up is tagged 0, 2 or 1, mapped through the
 * listener's toX and toY, and passed to onLaser. Down also calls onTouchDown, and up also calls
 * onTouchUp.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class CanvasLaser {
	private float mTouchX;
	private float mTouchY;
	private int mWidth;
	private int mHeight;
	private int mRotateDegree;
	private Paint bgPaint = new Paint();
	private Paint txtPaint;
	private String drawText;
	private OnTouchLaser listener;
	
	public void setListener(OnTouchLaser listener) {
		this.listener = listener;
	}
	
	public CanvasLaser(Context context) {
		bgPaint = new Paint();
		bgPaint.setAntiAlias(true);
		bgPaint.setColor(Color.parseColor("#b2000000"));
		bgPaint.setStyle(Paint.Style.FILL);
	    
		txtPaint = new Paint();
		txtPaint.setAntiAlias(true);
		txtPaint.setColor(Color.WHITE);
		txtPaint.setTextSize(ViewUtil.y(context, 36));
		txtPaint.setStyle(Paint.Style.FILL);
		txtPaint.setTextAlign(Paint.Align.CENTER);
		
		drawText = context.getString(R.string.one_finger_move_laser);
	}
	
	/**
	 * Values are truncated to int, so a width of 719.6 draws a 719-pixel overlay.
	 */
	public void setSize(float width, float height) {
		mWidth = (int) width;
		mHeight = (int) height;
	}
	
	public void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, mWidth, mHeight, bgPaint);
		// With center alignment x marks the middle of the text, but y is the baseline, so the text
		// sits just above the vertical center.
		canvas.drawText(drawText, mWidth / 2, mHeight / 2, txtPaint);
	}
	
	// Returns 1 if the event was handled, 0 otherwise
	public int onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int markAction;
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// The codes 0, 2 and 1 match the statuses that CanvasRecvPen reads as down, move and
			// up.
			markAction = 0;
			listener.onTouchDown();
			mTouchX = event.getX();
			mTouchY = event.getY();
			
			onMove(mTouchX, mTouchY, markAction);
			return 1;
		case MotionEvent.ACTION_MOVE:
			markAction = 2;
			mTouchX = event.getX();
			mTouchY = event.getY();
			
			onMove(mTouchX, mTouchY, markAction);
			return 1;
		case MotionEvent.ACTION_UP:
			markAction = 1;
			listener.onTouchUp(false);
			mTouchX = event.getX();
			mTouchY = event.getY();
			
			onMove(mTouchX, mTouchY, markAction);
			return 1;
		default:
			return 0;
		}
	}
	
	/**
	 * Converts view coordinates into the listener's coordinate space before building the point.
	 */
	private void onMove(float x, float y, int action) {
		float px = listener.toX(x);
		float py = listener.toY(y);
		MarkPoint point = new MarkPoint(px, py);
		listener.onLaser(action, point);
	}
	
	public interface OnTouchLaser {
		void onLaser(int action, MarkPoint point);
		float toX(float x);
		float toY(float y);
		void onTouchDown();
		void invalidate();
		void onTouchUp(boolean hasOper);
	}
}
