/*
 * Handles touch events for panning, pinch zoom and horizontal swipes on a canvas whose scale and
 * translation live in the listener. One finger drags the view by the finger's movement. When a
 * second finger lands, it captures the start distance, scale and centre in both screen and canvas
 * coordinates. Later moves scale by the ratio of distances, clamped to 1 to 4, and ask the
 * listener for a translation that keeps that canvas point under the fingers. On lift, a one-finger
 * gesture at scale 1 that moved more than 120 pixels horizontally is reported as a fling. mIsBusy
 * records that a pinch began, so the next single-finger move resets its reference point instead of
 * jumping.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.view.MotionEvent;

public class CanvasTouchZoom {
    private float mOldDist;
    private float mNewDist;
    private float mTouchLastX;
    private float mTouchLastY;
    private float mTouchCentreX;
    private float mTouchCentreY;
    private int mTouchSlop;

    private int mTouchMode;
    private final float mMaxScale = 4f;
    private final float mMinScale = 1f;
    private float mScale = 1f;
    private OnTouchZoom listener;

    private float mToucheCentreXOnGraffiti;
    private float mToucheCentreYOnGraffiti;
    private float mOldScale;
    boolean mIsBusy = false;


    float flingStartX;
    public void setListener(OnTouchZoom listener) {
        this.listener = listener;
    }

    public CanvasTouchZoom() {

        flingEndX = 0;
    }

    float flingEndX;

    public int onTouchEvent(MotionEvent event) {
        // Scale is refreshed from the listener on every event so the fling check on lift uses the
        // current value.
        mScale = listener.getScale();
        switch (event.getAction() & MotionEvent.ACTION_MASK){
            case MotionEvent.ACTION_DOWN:
                flingStartX = event.getX();
                mTouchMode = 1;
                mTouchLastX = event.getX();
                mTouchLastY = event.getY();
                listener.onTouchDown();
                return 1;

            case MotionEvent.ACTION_MOVE:
                if (mTouchMode < 2) {
                    // After a pinch, the first single-finger move only resets the reference
                    // points; otherwise the pan would jump by the gap between the lifted finger
                    // and the remaining one.
                    if (mIsBusy) {
                        mIsBusy = false;
                        flingStartX = event.getX();
                        mTouchLastX = event.getX();
                        mTouchLastY = event.getY();
                        return 1;
                    }
                    float xOffset = event.getX() - mTouchLastX;
                    float yOffset = event.getY() - mTouchLastY;
                    listener.setTrans(listener.getTransX() + xOffset, listener.getTransY() + yOffset);
                    mTouchLastX = event.getX();
                    mTouchLastY = event.getY();
                }
                else  {
                    mNewDist = spacing(event);
                    // mTouchSlop keeps its default of 0 in this class, so any change in distance
                    // rescales.
                    if (Math.abs(mNewDist - mOldDist) >= mTouchSlop) {
                        // Example: scale 1.5 with distance 200 growing to 300 gives 2.25; growing
                        // to 600 gives 4.5, which is clamped to 4.
                        mScale = mOldScale * (mNewDist / mOldDist);

                        if (mScale > mMaxScale) {
                            mScale = mMaxScale;
                        }

                        if (mScale < mMinScale) {
                            mScale = mMinScale;
                        }

                        listener.setScale(mScale);

                        // Pairs the current screen centre with the canvas point captured at pinch
                        // start, so that point stays under the fingers.
                        float transX = listener.toTransX(mTouchCentreX, mToucheCentreXOnGraffiti);
                        float transY = listener.toTransY(mTouchCentreY, mToucheCentreYOnGraffiti);
                        listener.setTrans(transX, transY);
                    }
                }
                return 1;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A fling needs one finger, no zoom and no pinch during the gesture, since mIsBusy
                // stays true until a single-finger move clears it.
                if (mTouchMode < 2 && mScale == 1 && !mIsBusy) {
                    flingEndX = event.getX();
                    onFling(flingStartX,flingEndX);
                }
                mTouchMode = 0;
                listener.onTouchUp(false);
                return 1;

            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode++;
                mOldScale = listener.getScale();
                mOldDist = spacing(event);
                // The centre uses pointers 0 and 1 only, as does spacing.
                mTouchCentreX = (event.getX(0) + event.getX(1)) / 2;
                mTouchCentreY = (event.getY(0) + event.getY(1)) / 2;

                mToucheCentreXOnGraffiti = listener.toX(mTouchCentreX);
                mToucheCentreYOnGraffiti = listener.toY(mTouchCentreY);
                mIsBusy = true;
                return 1;

            case MotionEvent.ACTION_POINTER_UP:
                // Only the finger count changes; the pinch start values stay until the next
                // pointer down.
                mTouchMode--;
                return 1;
        }
        return 0;
    }

    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return (float)Math.sqrt(x*x + y*y);
    }
    /**
     * A positive startX - endX means the finger moved left; e.g. 400 to 250 gives 150 > 120 and
     * calls onFlingRight. Movements within 120 either way call nothing, and the result is always
     * true.
     */
    public boolean onFling(float startX,float endX) {
        final float FLING_MIN_DISTANCE = 120;
        if (startX - endX > FLING_MIN_DISTANCE) {
            listener.onFlingRight();
        } else if (startX - endX < -FLING_MIN_DISTANCE) {
            listener.onFlingLeft();
        }
        return true;
    }

    public static interface OnTouchZoom {
        void onTouchDown();

        /**
         * 当前触摸动作完成
         * @param isInvalid 是否需要重新绘制
         */
        void onTouchUp(boolean isInvalid);

        public void setScale(float scale);

        public float getScale();

        public void setTrans(float transX, float transY);

        public float getTransX();

        public float getTransY();

        public float toX(float toScreenX);

        public float toY(float toScreenY);

        public float toTransX(float touchX, float toucheXOnGraffiti);

        public float toTransY(float touchY, float toucheYOnGraffiti);

        public void onFlingRight();

        public void onFlingLeft();

    }

}
