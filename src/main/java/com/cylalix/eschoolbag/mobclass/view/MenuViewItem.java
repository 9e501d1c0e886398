/*
 * A FrameLayout that accepts a touch only where its background bitmap has a non-zero pixel. It can
 * also vibrate for 100 ms when a press is accepted. Only ACTION_DOWN gets the hit test; every
 * other action goes straight to the superclass.
 */
package com.cylalix.eschoolbag.mobclass.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MenuViewItem extends FrameLayout {
	private int width = -1;
	private int height = -1;
	private Bitmap bitmap;
	private boolean vibratorAble = true;
	


	public MenuViewItem(Context context) {
		super(context);
	}

	public MenuViewItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MenuViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setVibratorAble(boolean vibratorAble) {
		this.vibratorAble = vibratorAble;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		default:	
			return super.onTouchEvent(event);
		}

		int X = (int) event.getX();
		int Y = (int) event.getY();
		
		// The bitmap and view size are cached on the first press and never refreshed. The
		// background must be a StateListDrawable whose current item is a BitmapDrawable, or the
		// casts throw.
		if(width == -1 || height == -1){
			StateListDrawable stateListDrawable = (StateListDrawable) getBackground();
			BitmapDrawable drawable = (BitmapDrawable) stateListDrawable.getCurrent();
			bitmap = drawable.getBitmap();
			width = getWidth();
			height = getHeight();
		}

		if (bitmap != null) {
			if (X >= 0 && Y >= 0 && X < width && Y < height) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				
				// 按背景图比例换算触点, 透明像素处不响应
				float x =  X * ((float)bitmap.getWidth() / width);
				// The touch point is scaled into bitmap coordinates. For example, a view 200 px
				// wide with a bitmap 100 px wide maps X 150 to x 75.
				float y =  Y * ((float)bitmap.getHeight() / height);
				// A pixel value of 0 fails the test. Returning false for the down event means this
				// view does not take the gesture.
				if (bitmap.getPixel((int) x, (int) y) == 0) {
					return false;
				}
				//震动
				if(vibratorAble){
					Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
					vibrator.vibrate(100);
				}
			} else {
				return false;
			}
		} else {
			return false;
		}

		return super.onTouchEvent(event);
	}
}
