/*
 * A GridView that measures itself tall enough for all its rows and ignores move events, so it
 * never scrolls on its own.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 *  禁止滑动的GridView
 */
public class NoTouchGridView extends GridView {
    public NoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with Integer.MAX_VALUE >> 2 fits within the spec's size bits. It lets
        // GridView measure every row at full height instead of clipping to the parent.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Dropping ACTION_MOVE stops the grid from dragging. Down and up events still pass
    	// through, so item clicks work.
    	if(ev.getAction() == MotionEvent.ACTION_MOVE){
    		return false;
    	}else{
    		return super.dispatchTouchEvent(ev);
    	}
    }
}
