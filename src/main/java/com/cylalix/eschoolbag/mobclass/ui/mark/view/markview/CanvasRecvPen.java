/*
 * Rebuilds strokes drawn on the remote side from received mouse packets and hands them to a
 * drawing listener. Each packet is posted to a Handler and applied there in order. Status 0 starts
 * a new CanvasPath, status 2 extends it with a smoothed quadratic segment, and any other status
 * closes it into a CanvasAction. All coordinates are scaled by initScale. The finished action also
 * carries the paint color, rotation and pivot set beforehand, plus the stroke order read from
 * CanvasRecord when the stroke began.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;
import android.os.Handler;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkMouseInfo;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

public class CanvasRecvPen {
	
	private String TAG = "CanvasRecvPen";
	// 记录笔尖按下位置、当前位置和上一位置
	private float mTouchDownX, mTouchDownY, mTouchX, mTouchY, mLastTouchX, mLastTouchY;
	
	private boolean mIsPainting = false;
	private CanvasPath mCurrPath;
	private int mRotateDegree;
	private OnRecvPen listener;
	/**
	 * The Handler uses the constructing thread's looper, so this object must be built on a thread
	 * with a looper, and all listener calls then run on that thread.
	 */
	private Handler handler_post = new Handler();
	private float initScale;
	private float mOriginalPivotX, mOriginalPivotY;
	private int lastIndex = -1;
	
	private long lastRectTime;

	private int pathSort = 0;
	
	private int mPaintColor;
	private int mPaintSize;

	public void setmOriginalPivotX(float mOriginalPivotX) {
		this.mOriginalPivotX = mOriginalPivotX;
	}
	
	public void setmOriginalPivotY(float mOriginalPivotY) {
		this.mOriginalPivotY = mOriginalPivotY;
	}
	
	public void setmPaintSize(int mPaintSize) {
		this.mPaintSize = mPaintSize;
	}
	
	public void setmPaintColor(int mPaintColor) {
		this.mPaintColor = mPaintColor;
	}
	
	public void setmRotateDegree(int mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}
	
	public float getInitScale() {
		return initScale;
	}
	
	public void setInitScale(float initScale) {
		this.initScale = initScale;
	}
	
	// Set the listener
	public void setListener(OnRecvPen listener) {
		this.listener = listener;
	}
	
	public void addPath(final MarkMouseInfo info) {
		// 丢包不处理
		if (info.getIndex() < lastIndex) {
			Log.d(TAG, "dealUDPReceiveData addPath: 丢包不处理");
			return;
		}
		
		handler_post.post(new Runnable() {
			@Override
			public void run() {
				// status 0: down, 2: move, otherwise: up
				if (info.getStatus() == 0) {
					mTouchX = mLastTouchX = info.getPoint().getPointX();
					mTouchY = mLastTouchY = info.getPoint().getPointY();
					mTouchDownX = mTouchX;
					mTouchDownY = mTouchY;
					mIsPainting = true;
					
					// A fresh path is created for each stroke, so the path held by an earlier
					// action is not changed further.
					mCurrPath = new CanvasPath();
					float startX = mTouchDownX * initScale;
					float startY = mTouchDownY * initScale;
					mCurrPath.moveTo(startX, startY);

					// The order number is read when the stroke starts, not when it ends.
					pathSort = CanvasRecord.getRecord().getPathSort();
					listener.setIsPainting(mIsPainting);
					listener.setCurrPath(mCurrPath);
					listener.invalidate();
				} else if (info.getStatus() == 2) {
					// A move event with no active stroke only updates positions and redraws.
					mLastTouchX = mTouchX;
					mLastTouchY = mTouchY;
					mTouchX = info.getPoint().getPointX();
					mTouchY = info.getPoint().getPointY();
					
					float lastTouchX = mLastTouchX * initScale;
					float lastTouchY = mLastTouchY * initScale;
					// The segment uses the previous point as its control point and ends at the
					// midpoint, matching CanvasPath.format. With initScale 2, previous (10,10) and
					// current (20,30), the call is quadTo(20, 20, 30, 40).
					float touchX = (mTouchX + mLastTouchX) / 2 * initScale;
					float touchY = (mTouchY + mLastTouchY) / 2 * initScale;
					if (mIsPainting) {
						mCurrPath.quadTo(lastTouchX, lastTouchY, touchX, touchY);
					}
					listener.invalidate();
				} else {
					// An up packet with no active stroke only updates positions and redraws.
					mLastTouchX = mTouchX;
					mLastTouchY = mTouchY;
					mTouchX = info.getPoint().getPointX();
					mTouchY = info.getPoint().getPointY();
					if (mIsPainting) {
						float lastTouchX = mLastTouchX * initScale;
						float lastTouchY = mLastTouchY * initScale;
						float touchX = (mTouchX + mLastTouchX) / 2 * initScale;
						float touchY = (mTouchY + mLastTouchY) / 2 * initScale;
						mCurrPath.quadTo(lastTouchX, lastTouchY, touchX, touchY);
						// 记录画笔到mPath
						CanvasAction action = CanvasAction.toPath(mPaintSize, mPaintColor, mCurrPath, mRotateDegree, mOriginalPivotX, mOriginalPivotY);
						action.setPathSort(pathSort);
						// The action is stored through addPath before draw. Painting is cleared
						// afterwards so the listener stops showing the in-progress path.
						listener.addPath(action);
						listener.draw(action);
						mIsPainting = false;
						listener.setIsPainting(mIsPainting);
					}
					listener.invalidate();
				}
			}
		});
	}

	public interface OnRecvPen {
		public void draw(CanvasAction action);
		public void addPath(CanvasAction action);
		public void invalidate();
		public void setCurrPath(Path mCurrPath);
		public void setIsPainting(boolean mIsPainting);

		int getPathSort();
	}
}
