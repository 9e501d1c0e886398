/*
 * Interprets touches on the canvas as pan, pinch-zoom or horizontal fling. Scale and translation
 * live in the listener, and this class keeps only the state of the gesture in progress. One finger
 * pans by adding each move delta to the listener's translation. Two fingers scale relative to the
 * scale when the second finger landed, clamped to 1..4, then re-translate around the pinch centre.
 * At up, if the scale is 1, fewer than two pointers were counted and mIsBusy is clear, the
 * horizontal travel may trigger a page callback.
 */
package com.cylalix.eschoolbag.mobclass.view.graffiti;

import android.view.MotionEvent;

public class CanvasTouchZoom
{
	private onTouchZoom listener;
	
	// 当前按下的触点数
	private int mTouchMode;
	
	private float mTouchLastX;
	private float mTouchLastY;
	
	private int mTouchSlop;
	
	private float mTouchCentreX;
    private float mTouchCentreY;
    private float mToucheCentreXOnGraffiti;
    private float mToucheCentreYOnGraffiti;
    
    private float mOldDist;
    private float mNewDist;
    private float mOldScale;
    
    private final float mMaxScale = 4.0f;
    private final float mMinScale = 1.0f;
    
    private float mScale = 1.0f;
    
    /**
     * Set when a second finger lands. The next single-finger move only resets the last point, so
     * the jump to the remaining finger does not pan. While set, it also blocks the fling check.
     */
    boolean mIsBusy = false;
    
    public interface onTouchZoom
    {
    	float getScale();
    	float getTransX();
    	float getTransY();
    	
    	void setScale(float v);
    	void setTrans(float x, float y);
    	
    	float toTransX(float x, float v);
    	float toTransY(float y, float v);
    	float toX(float v);
    	float toY(float v);
    	
    	// 添加快速左右滑动相应事件
    	void onFlingRight();
    	void onFlingLeft();
    }
    
    public void setListener(onTouchZoom l){
		listener = l;
	}
	
	// 用于缩放的手势，注意参数mTouchMode,mTouchLastX,mTouchLastY传递
	// 计算缩放，调整平移
    public int onTouchEvent(MotionEvent event)
    {
    	// The scale is refreshed on every event, so the fling check at up sees the current zoom.
    	mScale = listener.getScale();
    	
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action)
		{
			case MotionEvent.ACTION_DOWN:
			{
				flingStartX = event.getX();
				
				mTouchMode = 1;
				mTouchLastX = event.getX();
				mTouchLastY = event.getY();
				return 1;
			}
			case MotionEvent.ACTION_POINTER_DOWN:
			{
				mTouchMode += 1;
				mOldScale = listener.getScale();
                mOldDist = spacing(event);
                // The centre uses pointers 0 and 1. Its drawing-space position is stored so that
                // later translations can keep that spot anchored.
                mTouchCentreX = (event.getX(0)+event.getX(1))/2;
                mTouchCentreY = (event.getY(0)+event.getY(1))/2;
                mToucheCentreXOnGraffiti = listener.toX(mTouchCentreX);
                mToucheCentreYOnGraffiti = listener.toY(mTouchCentreY);
                mIsBusy = true;
				return 1;
			}
			case MotionEvent.ACTION_MOVE:
			{
				if(mTouchMode < 2)
				{
					if(mIsBusy){
						mIsBusy = false;
						
						flingStartX = event.getX();
						
						mTouchLastX = event.getX();
						mTouchLastY = event.getY();
						return 1; // 由于多点引起的误触，不处理
					}
				
					// 单指移动
					float touchX = event.getX();
					float touchY = event.getY();
					
		            float dx = touchX - mTouchLastX;
		            float dy = touchY - mTouchLastY;
		        	
		        	listener.setTrans(listener.getTransX() + dx, listener.getTransY() + dy);
		            
		            mTouchLastX = event.getX();
		            mTouchLastY = event.getY();
				}
				else // 双指缩放
				{
					mNewDist = spacing(event);
					if(Math.abs(mNewDist - mOldDist) >= mTouchSlop){
						// Example: old scale 1.5 with fingers 200 px apart. At 300 px this gives
						// 2.25; at 600 px it gives 4.5, which is clamped to 4.
						mScale = mOldScale * (mNewDist / mOldDist);
						if(mScale > mMaxScale){
							mScale = mMaxScale;
						}
						if(mScale < mMinScale){
							mScale = mMinScale;
						}
						
						listener.setScale(mScale);
						
						// The listener computes the translation from the on-screen pinch centre
						// and that centre's drawing-space position captured at pointer down.
						float x = listener.toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
						float y = listener.toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
						listener.setTrans(x, y);
					}
				}
			    return 1;
			}
			case MotionEvent.ACTION_POINTER_UP:
			{
				// Only the count changes. mOldScale and mOldDist stay until the next pointer down.
				mTouchMode -= 1;
				
				return 1;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				if(mTouchMode < 2 && mScale == 1.0f && !mIsBusy){ // 缩放时不处理滑动手势
					flingEndX = event.getX();
					onFling(flingStartX, flingEndX);
				}
				
				mTouchMode = 0;
				return 1;
			}
		}
		return 0;
    }
    
    /**
     * Euclidean distance between pointers 0 and 1, so at least two pointers must be down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float)Math.sqrt(x*x + y*y);
    }
    
    /**
     * Set at down, and set again after a pinch, so the fling distance is measured from where the
     * remaining finger resumed.
     */
    float flingStartX;
	float flingEndX = 0;
	
	// 便于快速翻页
	public boolean onFling(float startX, float endX)
	{
		// Example: start 400 and end 250 give 150 > 120, so onFlingRight is called. Travel within
		// -120..120 calls nothing, and the method returns true either way.
		float distance = startX - endX;
		if (distance>120)
		{	// 左滑
			listener.onFlingRight();
		}
		else if(distance<-120)
		{
			listener.onFlingLeft();
		}
		return true;
	}
}
