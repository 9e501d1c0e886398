package com.cylalix.xplayer;

/**
 * Touches on the remote picture, reported by ScaleFrameLayout.
 */
public interface OnFingerListener {

    /**
     * @param action MotionEvent action, or 1027 for a long press without moving (right click)
     * @param rawX   x on the screen
     * @param rawY   y on the screen
     * @param x      x in the (scrolled) picture
     * @param y      y in the (scrolled) picture
     */
    void onFingerEvent(int action, float rawX, float rawY, float x, float y);

    /**
     * @param scale the zoom factor of the picture
     * @param state 0 while pinching, 1 when the pinch ended
     */
    void onScaleEvent(float scale, int state);
}
