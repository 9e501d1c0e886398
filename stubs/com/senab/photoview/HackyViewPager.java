// Stand-in for com.senab.photoview.HackyViewPager (a repackaged PhotoView; HackyViewPager was in its sample,
// not in the served uk.co.senab.photoview 1.2.4): a support ViewPager that swallows the
// "pointerIndex out of range" IllegalArgumentException that multi-touch zoom in a PhotoView page can throw
// from onInterceptTouchEvent. Layouts inflate it, so it keeps the two view constructors.
package com.senab.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class HackyViewPager extends ViewPager {

    public HackyViewPager(Context context) {
        super(context);
    }

    public HackyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
