/*
 * Full-screen overlay that turns one-finger drags into incremental offsets and two-finger pinches
 * into incremental scale ratios, forwarding both to a SpotLightHandler. moveStartX and moveStartY
 * hold the last finger position, so each move sends only its delta. lastFingerDis holds the
 * previous finger spread, so each pinch step sends the current spread divided by the previous one.
 * twoPointFlag is set when a second finger lands and suppresses one-finger moves and the final up
 * until the gesture ends.
 */
package com.cylalix.eschoolbag.mobclass.view.spotlight;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cylalix.eschoolbag.mobclass.R;
import com.cylalix.eschoolbag.mobclass.util.ViewUtil;

public class SpotLightView extends RelativeLayout {
    private static final String TAG = "SpotLightView";

    private Context mContext;
    private View rootView;
    private TextView tvMoveTips, tvScaleTips;
    private float moveStartX, moveStartY;
    private float moveOffX, moveOffY;
    /**
     * Reset to 0 when the second finger lifts, and set again on the next second-finger down before
     * any ratio is computed from it.
     */
    private double lastFingerDis;
    /**
     * Reset to 1 whenever a gesture ends.
     */
    private float scaledRatio;
    private SpotLightHandler spotLightHandler;
    /**
     * Stays true from second-finger down until UP or CANCEL. Because POINTER_UP does not clear it,
     * the remaining finger's moves are not sent after a pinch.
     */
    boolean twoPointFlag = false;
    boolean isMoved = false;

    public SpotLightView(Context context) {
        this(context, null);
    }

    public SpotLightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpotLightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        rootView = LayoutInflater.from(mContext).inflate(R.layout.view_spotlight, null);
        addView(rootView);

        spotLightHandler = new SpotLightHandler();

        tvMoveTips = rootView.findViewById(R.id.tv_move_tips);
        tvScaleTips = rootView.findViewById(R.id.tv_scale_tips);

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(layoutParams);
        rootView.setLayoutParams(layoutParams);

        ViewUtil.font(mContext, 32, tvMoveTips);
        ViewUtil.font(mContext, 32, tvScaleTips);
        ViewUtil.margins_y(mContext, 0, 12, 0, 0, tvScaleTips);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);

        // status sent to the handler: 0 = down, 1 = up, 2 = move, 261 = second finger down, 262 = second finger up
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_DOWN");
                onTouchDown();
                moveStartX = event.getX();
                moveStartY = event.getY();
                // Records the start point, then sends a zero offset with status 0 to open the
                // gesture.
                onMove(0, 0, 0);
                break;

            case MotionEvent.ACTION_UP:
                Log.d(TAG, "onTouchEvent: ACTION_UP");
                // If a pinch occurred, the up sends nothing and the handler's onTouchUp is
                // skipped.
                if (!twoPointFlag) {
                    float moveX = event.getX();
                    float moveY = event.getY();
                    moveOffX = moveX - moveStartX;
                    moveOffY = moveY - moveStartY;
                    moveStartX = moveX;
                    moveStartY = moveY;
                    // Example: start at (100, 200) and release at (130, 190) sends (30, -10).
                    onMove(moveOffX, moveOffY, 1);
                    onTouchUp();
                }
                twoPointFlag = false;
                scaledRatio = 1;
                break;
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, "onTouchEvent: ACTION_MOVE");
                isMoved = true;
                if (event.getPointerCount() == 1) {
                    float moveX = event.getX();
                    float moveY = event.getY();

                    moveOffX = moveX - moveStartX;
                    moveOffY = moveY - moveStartY;

                    // Moving the start point makes the next delta relative to this event, so the
                    // sent deltas add up to the total displacement.
                    moveStartX = moveX;
                    moveStartY = moveY;

                    // While twoPointFlag is set, the start point is still tracked but no delta is
                    // sent.
                    if (!twoPointFlag) {
                        onMove(moveOffX, moveOffY, 2);
                    }
                } else if (event.getPointerCount() == 2) {
                    double currentFingerDis = distanceBetweenFingers(event);
                    scaledRatio = (float) (currentFingerDis / lastFingerDis);
                    lastFingerDis = currentFingerDis;
                    onScale(scaledRatio, 2);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Log.d(TAG, "onTouchEvent: ACTION_CANCEL");
                if (!twoPointFlag) {
                    onMove(0, 0, 1);
                    onTouchUp();
                } else if (event.getPointerCount() >= 2) {
                    lastFingerDis = 0;
                    onScale(1, 262);
                }
                twoPointFlag = false;
                scaledRatio = 1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_UP");
                // On POINTER_UP the count still includes the lifting finger, so 2 means the
                // gesture is going from two fingers to one.
                if (event.getPointerCount() == 2) {
                    lastFingerDis = 0;
                    onScale(1, 262);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.d(TAG, "onTouchEvent: ACTION_POINTER_DOWN  PointerCount=" + event.getPointerCount());
                // The count includes the new finger, so 2 means the second finger just landed; a
                // third finger is ignored.
                if (event.getPointerCount() == 2) {
                    lastFingerDis = distanceBetweenFingers(event);
                    twoPointFlag = true;
                    onScale(1, 261);
                }
                break;
        }
        return true;
    }

    /**
     * 返回两指之间的距离
     */
    public static double distanceBetweenFingers(MotionEvent event) {
        // Uses pointer indices 0 and 1, the first two fingers currently down, whatever their ids
        // are.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    public void onTouchDown() {

        Log.d(TAG, "SpotLight onTouchDown");
        if (spotLightHandler != null) {
            spotLightHandler.onTouchDown();
        }
    }

    public void onTouchUp() {
        Log.d(TAG, "SpotLight onTouchUp");
        if (spotLightHandler != null) {
            spotLightHandler.onTouchUp();
        }
    }

    public void onMove(float x, float y, int status) {
        Log.d(TAG, "SpotLight onMove: x=" + x + " y=" + y + " status = " + status);
        if (spotLightHandler != null) {
            spotLightHandler.onMove(x, y, status);
        }
    }

    public void onScale(float scale, int status) {
        Log.d(TAG, "SpotLight onScale: scale=" + scale + " status = " + status);
        if (spotLightHandler != null) {
            spotLightHandler.onScale(scale, status);
        }
    }
}
