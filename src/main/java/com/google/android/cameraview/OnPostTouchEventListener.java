/*
 * Callback that receives touch events and returns a boolean result.
 */
package com.google.android.cameraview;

import android.view.MotionEvent;

public interface OnPostTouchEventListener {
    boolean postEvent(MotionEvent event);
}
