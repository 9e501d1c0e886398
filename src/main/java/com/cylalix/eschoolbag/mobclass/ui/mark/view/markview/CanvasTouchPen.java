/*
 * Turns single-finger touch events into a freehand stroke drawn on a canvas that the listener
 * owns. The first move after a touch down starts a CanvasPath in canvas coordinates, which it gets
 * from listener.toX/toY. Later moves extend the path with quadratic curves through midpoints, and
 * up or cancel wraps it in a CanvasAction that the listener stores and draws. Each stage is
 * reported through listener.onPen with state 0 (start), 2 (progress) or 1 (end), plus the stroke's
 * pathSort taken from CanvasRecord. mTouchMode counts the fingers down, and once a second finger
 * is down, moves stop extending the stroke.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.view.markview;

import android.graphics.Path;
import android.util.Log;
import android.view.MotionEvent;

import com.cylalix.eschoolbag.mobclass.ui.mark.service.MarkPoint;
import com.cylalix.eschoolbag.mobclass.ui.mark.view.markview.record.CanvasRecord;

import java.util.ArrayList;
import java.util.List;

public class CanvasTouchPen {
    private final String TAG = "CanvasTouchPen";
    private int mPaintSize;
    private int mPaintColor;
    private int mRotateDegree;
    private float mOriginalPivotX;
    private float mOriginalPivotY;
    private boolean mIsPainting = false;
    private OnTouchPen listener;
    private CanvasPath mCurrPath;
    private float mLastTouchX;
    private float mLastTouchY;
    private float mTouchDownX;
    private float mTouchDownY;
    private float mTouchX;
    private float mTouchY;
    private int mTouchMode;
    private int pathSort = 0;
    private final static float VALUE = 1.0f;
    private boolean isTouchDown = false;
    public void setListener(OnTouchPen listener) {
        this.listener = listener;
    }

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

    public void setmRotateDegree(int mRotateDegree) {
        this.mRotateDegree = mRotateDegree;
    }

    public void setmOriginalPivotX(float mOriginalPivotX) {
        this.mOriginalPivotX = mOriginalPivotX;
    }

    public void setmOriginalPivotY(float mOriginalPivotY) {
        this.mOriginalPivotY = mOriginalPivotY;
    }




    /**
     * Returns 1 for down, move, up, cancel and pointer up/down, and 0 otherwise. Every handled
     * case calls the listener, so one must be set first. The list is created anew on each call, so
     * onPen gets one (0,0) offset at the start, one offset per move and an empty list at the end.
     */
    public int onTouchEvent(MotionEvent event) {

        List<MarkPoint> list = new ArrayList<>();

        Log.d(TAG, "onTouchEvent: Action = " + event.getAction()
                + " switch=" + (event.getAction() & MotionEvent.ACTION_MASK));
        // Masking strips the pointer index bits, so pointer down and up for any finger fall into
        // one case each.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                listener.onTouchDown();
                mTouchMode = 1;
                isTouchDown = true;
                listener.invalidate();
                return 1;

            case MotionEvent.ACTION_MOVE:
                // the first move after a touch down starts a new path
                if ( isTouchDown) {
                    isTouchDown = false;
                    // The start point goes into all three coordinate pairs so the first quadTo
                    // begins exactly at the touch-down point.
                    mTouchDownX = mTouchX = mLastTouchX = event.getX();
                    mTouchDownY = mTouchY = mLastTouchY = event.getY();
                    mCurrPath = new CanvasPath();
                    float startX = listener.toX(mTouchDownX);
                    float startY = listener.toY(mTouchDownY);
                    mCurrPath.moveTo(startX, startY);
                    mIsPainting = true;
                    list.clear();
                    list.add(new MarkPoint(0, 0));
                    // pathSort is read once per stroke and reused for every onPen call and for the
                    // finished action.
                    pathSort = CanvasRecord.getRecord().getPathSort();
                    listener.onPen(0, new MarkPoint(startX, startY), list,pathSort);
                    listener.setIsPainting(mIsPainting);
                    listener.setCurrPath(mCurrPath);
                    return 1;
                }
                // Moves only draw while one finger is down; with two or more, the event just
                // triggers invalidate.
                if (mTouchMode < 2) {

                    mLastTouchX = mTouchX;
                    mLastTouchY = mTouchY;
                    mTouchX = event.getX();
                    mTouchY = event.getY();
                    float startX = listener.toX(mLastTouchX);
                    float startY = listener.toY(mLastTouchY);
                    // The control point is the previous touch and the curve ends at the midpoint
                    // between previous and current; e.g. previous (10,10) and current (20,30) end
                    // at (15,20) in screen units before toX/toY.
                    float stopX = listener.toX((mTouchX + mLastTouchX) / 2);
                    float stopY = listener.toY((mTouchY + mLastTouchY) / 2);
                    mCurrPath.quadTo(startX, startY, stopX, stopY);

                    // The converted current touch is recorded as a point separately from the
                    // smoothed curve.
                    mCurrPath.addPoint(listener.toX(mTouchX), listener.toY(mTouchY));
                    // The offset sent is from the control point to the curve end, in canvas units.
                    list.add(new MarkPoint(stopX-startX,stopY-startY));
                    if (listener != null) {
                        listener.onPen(2, new MarkPoint(stopX, stopY), list,pathSort);
                    }
                }
                listener.invalidate();
                return 1;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchMode = 0;

                Log.d(TAG, "onTouchEvent: mIsPainting = " + mIsPainting);
                // mIsPainting is set only when a move has started a stroke, so a tap without
                // movement adds no path.
                if (mIsPainting) {
                    CanvasAction action = CanvasAction.toPath(
                            mPaintSize, mPaintColor, mCurrPath,
                            mRotateDegree, mOriginalPivotX, mOriginalPivotY);
                    action.setPathSort(pathSort);
                    listener.addPath(action);
                    Log.d(TAG, "onTouchEvent: addPath");

                    listener.draw(action);

                    mIsPainting = false;
                    listener.setIsPainting(false);
                    // The end point reported is the same midpoint the last move ended at.
                    float stopX = listener.toX((mTouchX + mLastTouchX) / 2);
                    float stopY = listener.toY((mTouchY + mLastTouchY) / 2);
                    if (listener != null) {
                        listener.onPen(1, new MarkPoint(stopX, stopY), list,pathSort);
                    }
                }
                listener.onTouchUp(true);
                listener.invalidate();
                return 1;

            case MotionEvent.ACTION_POINTER_UP:
                mTouchMode--;
                listener.invalidate();
                return 1;

            case MotionEvent.ACTION_POINTER_DOWN:
                mTouchMode++;
                listener.invalidate();
                return 1;

            default:
                break;
        }
        return 0;
    }



    /**
     * Callbacks the hosting canvas view implements; toX/toY map screen coordinates into canvas
     * coordinates.
     */
    public static interface OnTouchPen {
        public void onTouchDown();

        /**
         * 触摸动作完成
         * @param isInvalid 是否需要重新绘制
         */
        public void onTouchUp(boolean isInvalid);

        public void draw(CanvasAction path);

        public void invalidate();

        public void addPath(CanvasAction path);

        public void setIsPainting(boolean isPainting);

        public void setCurrPath(Path path);

        public float toX(float toScreenX);

        public float toY(float toScreenY);

        /**
         * state is 0 when a stroke starts, 2 for each extension and 1 when it ends, with list
         * carrying the offsets for that event.
         */
        public void onPen(int state, MarkPoint point, List<MarkPoint> list,int pathSort);

        public int getPathSort();


    }
}
