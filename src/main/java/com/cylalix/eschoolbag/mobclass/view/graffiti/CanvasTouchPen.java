/*
 * Turns single-finger touches into smoothed strokes and reports them through onTouchPen.
 * onTouchEvent starts a Path on down and extends it with quadratic segments while fewer than two
 * pointers are down. On up or cancel it wraps the Path in a CanvasPath built from the current
 * paint size, color, rotation degree and pivot, then passes it to addPath and then draw. Every
 * branch calls the listener, so setListener must come first. The paint and rotation setters take
 * effect for the stroke that ends next.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.graphics.Path;
import android.view.MotionEvent;

public class CanvasTouchPen
{
	private onTouchPen listener;
	
	// 当前按下的触点数
	private int mTouchMode;
	
	private float mLastTouchX;
	private float mLastTouchY;
	private float mTouchX;
	private float mTouchY;
	
	private int mPaintSize;
	private int mPaintColor;
	private Path mCurrPath;
	private boolean mIsPainting = false;
	
	// 旋转记录
	private int mRotateDegree; // 当前的旋转度数
    private float mOriginalPivotX, mOriginalPivotY; // 当前旋转中心
	
	// 记录第一触点，用于判断触点是否移动
	private float mTouchDownX;
	private float mTouchDownY;
	private final static float VALUE = 1.0f; // 触点移动不远值得范围定义
	
	/**
	 * Callbacks into the hosting view. toX and toY map screen coordinates to drawing coordinates
	 * before they enter the Path. setCurrPath and setIsPainting let the view show the stroke while
	 * it is in progress.
	 */
	public interface onTouchPen
	{
		void setIsPainting(boolean v);
		void setCurrPath(Path p);
		void addPath(CanvasPath cp);
		void draw(CanvasPath cp); // 绘制path到画板上
		void invalidate();
		
		float toX(float x);
		float toY(float y);
	}
	
	public void setListener(onTouchPen l){
		listener = l;
	}
	
	// 主ui上调用
	public int getmPaintSize() {
		return mPaintSize;
	}

	public void setmPaintSize(int mPaintSize) {
		this.mPaintSize = mPaintSize;
	}

	public int getmPaintColor() {
		return mPaintColor;
	}

	public void setmPaintColor(int mPaintColor) {
		this.mPaintColor = mPaintColor;
	}
	
	// 旋转，尝试修改原始中心
	public void setmRotateDegree(int mRotateDegree) {
		this.mRotateDegree = mRotateDegree;
	}
	
	public void setmOriginalPivotX(float mOriginalPivotX) {
		this.mOriginalPivotX = mOriginalPivotX;
	}

	public void setmOriginalPivotY(float mOriginalPivotY) {
		this.mOriginalPivotY = mOriginalPivotY;
	}

	// 用于画笔的手势，注意参数mPaintSize,mPaintColor传递
	// 任意触点抬起时，如果有绘制，修改isPainting，并执行一次draw直接画到画板
	public int onTouchEvent(MotionEvent event)
	{
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				// 单指移动时，只绘制新的线条
				mTouchMode = 1;
				mLastTouchX = mTouchX = event.getX();
				mLastTouchY = mTouchY = event.getY();
				
				mTouchDownX = mTouchX;
				mTouchDownY = mTouchY;
				
				mCurrPath = new Path();
				mCurrPath.moveTo(listener.toX(mTouchDownX), listener.toY(mTouchDownY));
				mIsPainting = true;
				
				listener.setIsPainting(mIsPainting); // 设置标准，订阅该标准的组件会在画画的时候以此作为是否更新标志
				listener.setCurrPath(mCurrPath); // 记录当前正在画的path，用于绘制时动态显示
				listener.invalidate(); // 在画板上绘画时渲染
				return 1;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				mTouchMode += 1;
				listener.invalidate();
				return 1;
			}
			case MotionEvent.ACTION_MOVE:
			{
				// The count rises on each pointer down and falls on each pointer up. So after a
				// second finger lifts, single-finger drawing resumes.
				if(mTouchMode < 2)
				{
			    	// 手指移动过程中实时画线，反复draw
					mLastTouchX = mTouchX;
					mLastTouchY = mTouchY;
					mTouchX = event.getX();
					mTouchY = event.getY();
					// The control point is the previous touch and the end point is the midpoint.
					// For example, previous (10,10) and current (20,30) give control (10,10) and
					// end (15,20), which rounds the corners between samples.
					mCurrPath.quadTo(listener.toX(mLastTouchX), listener.toY(mLastTouchY), 
										listener.toX((mTouchX + mLastTouchX) / 2), listener.toY((mTouchY + mLastTouchY) / 2));
			    }
				listener.invalidate();
			    return 1;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				mTouchMode -= 1;
				// If pointer 0 lifted, the remaining finger is at index 1, otherwise at index 0.
				// moveTo jumps the stroke there without drawing a connecting segment.
				int keep = (event.getActionIndex() == 0) ? 1 : 0;
				mTouchX = event.getX(keep);
				mTouchY = event.getY(keep);
				mCurrPath.moveTo(listener.toX(mTouchX), listener.toY(mTouchY));
				listener.invalidate();
				return 1;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				mTouchMode = 0;
				
				mLastTouchX = mTouchX;
				mLastTouchY = mTouchY;
				mTouchX = event.getX();
				mTouchY = event.getY();
				// 触点未移动时直接返回
			    if((mTouchDownX == mTouchX) & (mTouchDownX == mLastTouchX)){
			    	if((mTouchDownY == mTouchY) & (mTouchDownY == mLastTouchY)){
			            return 1;
			        }
				}
				if(mIsPainting == true){
					// Closes the stroke with a final segment ending midway between the last and
					// lifting points.
					mCurrPath.quadTo(listener.toX(mLastTouchX), listener.toY(mLastTouchY), 
										listener.toX((mTouchX + mLastTouchX) / 2), listener.toY((mTouchY + mLastTouchY) / 2));
					
					// The Path handed to setCurrPath on down is the same object stored here.
					CanvasPath cp = CanvasPath.toPath(mPaintSize, mPaintColor, mCurrPath, mRotateDegree, mOriginalPivotX, mOriginalPivotY);
					listener.addPath(cp);
					listener.draw(cp);
		            
		        	mIsPainting = false;
		        	listener.setIsPainting(mIsPainting);
				}
				listener.invalidate();
				return 1;
			}
		}
		// Unhandled actions return 0; every handled action returns 1.
		return 0;
	}
}
