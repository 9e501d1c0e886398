/*
 * A FrameLayout that takes over every touch while isScale is true, turning two-finger gestures
 * into pinch zoom and panning, and one-finger touches into OnFingerListener callbacks.
 * onSizeChanged caches the view size and looks up the SDLSurface child, which onTouchEvent and
 * checkBounds then use, so a size change must come before any gesture. Zoom sets the view's own
 * scaleX/scaleY around the finger midpoint, clamped to MINSCALE..MAXSCALE. When isPad accepts the
 * device, it also resizes the surface and reports the scale. After a gesture ends, checkBounds
 * scrolls the content so the surface edges line up with the view again.
 */
package com.cylalix.xplayer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.cylalix.eschoolbag.mobclass.R;

public class ScaleFrameLayout extends FrameLayout {
	private static final String TAG = "ScaleFrameLayout";
	private static String version = "2.1.1207";
	/**
	 * lastMultiTouchScaleTime holds off panning for 200 ms after a zoom step. lastMultiTouchTime
	 * blocks one-finger forwarding for 500 ms after any multi-touch event.
	 */
	private long lastMultiTouchScaleTime = System.currentTimeMillis();
	private long lastMultiTouchTime = System.currentTimeMillis();
	/**
	 * Time of the last one-finger ACTION_DOWN, used for the 500 ms long-press check.
	 */
	private long lastTouchTime = System.currentTimeMillis();
	/**
	 * Set on one-finger down. Cleared by moving more than 10 px, by any multi-touch event, by
	 * lifting, or once the 1027 event has been sent.
	 */
	private boolean canRightFinger = false;

	/**
	 * While true, onInterceptTouchEvent returns true, so children never receive touches and this
	 * view handles them all.
	 */
	public boolean isScale = true;
	/**
	 * These limits are static, so when init lowers MAXSCALE to 3 and raises MOVEDISTANCE to 8 on a
	 * pad, every instance created afterwards shares those values.
	 */
	private static float MAXSCALE = 5;
	private static float MINSCALE = 0.8f;
	/**
	 * Minimum change in finger spacing, in pixels, between two move events for the move to count
	 * as a zoom rather than a pan.
	 */
	private static int MOVEDISTANCE = 6;
	private float scale = 1;
	private int screenHeight;
	private int screenWidth;
	private SDLSurface mSurface = null;
	private boolean mIsPad = false;

	OnFingerListener onTouchListener = null;

	public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScaleFrameLayout(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		Log.i(TAG, version);
		mIsPad = isPad(getContext());
		if (mIsPad) {
			MAXSCALE = 3;
			MOVEDISTANCE = 8;
		}
	}

	public void setOnFingerListener(OnFingerListener listener) {
		this.onTouchListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The cached size acts as the screen bounds for clamping, for the surface layout params
		// and for checkBounds.
		screenWidth = getMeasuredWidth();
		screenHeight = getMeasuredHeight();
		// Returns null if no child has this id, and throws ClassCastException if that child is not
		// an SDLSurface.
		mSurface = (SDLSurface) findViewById(R.id.surface);
		Log.i(TAG, "" + screenWidth + "x" + screenHeight+":"+mIsPad);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		super.onInterceptTouchEvent(ev);
		return isScale;
	}

	/**
	 * oldDist and oldScale form the pinch baseline, captured on the first move while oldDist is 0.
	 * oldDist is reset only on a one-finger lift.
	 */
	float oldDist = 0, lastDist = 0;
	float oldScale = 1;
	float lastcenterX = 0, lastcenterY = 0;

	/**
	 * Distance between pointers 0 and 1, or 0 when only one pointer is down.
	 */
	private float spacing(MotionEvent event) {
		float x = 0;
		float y = 0;
		if (event.getPointerCount() > 1) {
			x = event.getX(0) - event.getX(1);
			y = event.getY(0) - event.getY(1);
		}
		return (float) Math.sqrt(x * x + y * y);
	}

	float lastx = 0, lasty = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			canRightFinger = false;
			// 多于一个手指。多点触摸
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			// getAction() keeps the pointer index, so this case matches only the second pointer
			// going down.
			case MotionEvent.ACTION_POINTER_2_DOWN:
				float spacing = spacing(event);
				Log.i(TAG, "ACTION_DOWN:" + spacing);
				// If the fingers coincide, the previous lastDist is kept rather than set to 0.
				if (spacing > 0) {
					lastDist = spacing;
				}
				lastcenterX = (event.getX(0) + event.getX(1)) / 2;
				lastcenterY = (event.getY(0) + event.getY(1)) / 2;
				break;
			case MotionEvent.ACTION_MOVE:
				float dist = spacing(event);// 计算两个手指之间的距离

				if (oldDist == 0) {
					oldDist = dist;
					oldScale = scale;
					lastcenterX = (event.getX(0) + event.getX(1)) / 2;
					lastcenterY = (event.getY(0) + event.getY(1)) / 2;
				}

				float ori = 0;
				// When lastDist is 0 (for example just after a lift reset), ori stays 0, so this
				// move is treated as a pan.
				if (lastDist != 0) {
					ori = Math.abs(dist - lastDist);
				}
				// 求手指中心点
				float centerX = (event.getX(0) + event.getX(1)) / 2;
				float centerY = (event.getY(0) + event.getY(1)) / 2;

				// With MOVEDISTANCE 6, a spacing change from 200 to 205 pans, while 200 to 207
				// zooms.
				if (ori >= MOVEDISTANCE) {
					// Scale is relative to the baseline, not the last step. For example, with
					// oldScale 1, oldDist 200 and dist 300, scale becomes 1.5.
					scale = oldScale * dist / oldDist;
					if (scale < MINSCALE) {
						scale = MINSCALE;
					}

					if (scale > MAXSCALE) {
						scale = MAXSCALE;
					}

					setPivotX(centerX);
					setPivotY(centerY);

					setScaleX(scale);
					setScaleY(scale);

					// On pads the surface is resized to the scaled screen size, only while scale
					// is at least 1, and the listener gets mode 0 during the gesture.
					if (mIsPad) {
						if (scale >= 1) {
							LayoutParams params = new LayoutParams(
									(int) (screenWidth * scale),
									(int) (screenHeight * scale));
							mSurface.setLayoutParams(params);
							if (onTouchListener != null) {
								onTouchListener.onScaleEvent(scale, 0);
							}
							mSurface.postInvalidate();
						}
					}
					lastMultiTouchScaleTime = System.currentTimeMillis();
				} else {
					// The sign is reversed so that scrollBy moves the content along with the
					// fingers.
					int disX = (int) (lastcenterX - centerX);
					int disY = (int) (lastcenterY - centerY);
					long currentTime = System.currentTimeMillis();
					// Panning happens only when zoomed in and at least 200 ms after the last zoom
					// step.
					if (scale > 1.00001
							&& currentTime - lastMultiTouchScaleTime > 200) {

						Rect r = new Rect();
						if (mIsPad) {
							// If a surface edge is already at the limit, movement toward that side
							// is zeroed. For example, r.left <= 0 with disX < 0 cancels the
							// horizontal pan.
							mSurface.getLocalVisibleRect(r);
							if (disX < 0 && r.left <= 0) {
								disX = 0;
							}
							if (disX > 0 && r.right >= screenWidth * scale) {
								disX = 0;
							}

							if (disY < 0 && r.top <= 0) {
								disY = 0;
							}
							if (disY > 0 && r.bottom >= screenHeight * scale) {
								disY = 0;
							}
						} else {
							// Global screen coordinates are compared against the cached view size
							// here.
							mSurface.getGlobalVisibleRect(r);

							int maxWidth = screenWidth;
							int maxHeight = screenHeight;

							Log.i(TAG, "l:" + r.left + ",t:" + r.top + ",r:"
									+ r.right + ",b:" + r.bottom);
							if (r.left > 0 && disX < 0) {
								disX = 0;
							}
							if (r.right < maxWidth && disX > 0) {
								disX = 0;
							}
							if (r.top > 0 && disY < 0) {
								disY = 0;
							}
							if (r.bottom < maxHeight && disY > 0) {
								disY = 0;
							}
						}

						scrollBy(disX, disY);
						// The center moves only when a pan is applied, so movement during the 200
						// ms hold-off adds up into the next pan.
						lastcenterX = centerX;
						lastcenterY = centerY;
					}
				}
				lastDist = dist;
				lastMultiTouchTime = System.currentTimeMillis();
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "ACTION_UP");
				// A scale strictly between 1 and MAXSCALE is left as is. Otherwise it snaps to 1
				// (also clearing scroll) or to MAXSCALE.
				if (scale > 1.000001 && scale <= MAXSCALE) {

				} else {
					if (scale > MAXSCALE) {
						scale = MAXSCALE;
					}

					if (scale <= 1.000001) {
						scale = 1;
						setScrollX(0);
						setScrollY(0);
					}
					setScaleX(scale);
					setScaleY(scale);

					if (mIsPad) {
						LayoutParams params = new LayoutParams(
								(int) (screenWidth * scale),
								(int) (screenHeight * scale));
						mSurface.setLayoutParams(params);
						if (onTouchListener != null) {
							onTouchListener.onScaleEvent(scale, 1);
						}
						mSurface.invalidate();
					}

					checkBounds();
				}
				// oldDist is not reset here, so a new pinch without a one-finger lift keeps the
				// old baseline.
				lastDist = 0;
				lastcenterX = 0;
				lastcenterY = 0;
				break;
			}
			lastMultiTouchTime = System.currentTimeMillis();
			return true;
		} else {
			// 多点触摸结束，无状态
			long currentTime = System.currentTimeMillis();
			float rawX = event.getRawX();
			float rawY = event.getRawY();
			// Touch position in content coordinates, including the current scroll offset.
			float realX = event.getX() + getScrollX();
			float realY = event.getY() + getScrollY();

			if (onTouchListener != null) {
				// Skipping events for 500 ms after multi-touch drops the leftover one-finger
				// events that follow a pinch.
				if (currentTime - lastMultiTouchTime >= 500) {
					onTouchListener.onFingerEvent(event.getAction(), rawX,
							rawY, realX, realY);
				}

				// long press without moving: right-finger event
				if ((canRightFinger)&& (currentTime
						- lastTouchTime) >= 500) {
					// Fires on the first event that arrives at least 500 ms after ACTION_DOWN
					// while the finger has stayed within 10 px, including the ACTION_UP itself.
					onTouchListener.onFingerEvent(1027,
							rawX, rawY, realX, realY);
					canRightFinger = false;
				}
			}

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastTouchTime = System.currentTimeMillis();
				canRightFinger = true;
				lastx = realX;
				lasty = realY;
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(lastx - realX) > 10
						|| Math.abs(lasty - realY) > 10) {
					canRightFinger = false;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_UP:
				Log.i(TAG, "ACTION_UP: (" + realX + "," + realY + ")");

				// A lift at or below 1x resets zoom and scroll, while a zoomed-in view keeps its
				// scale.
				if (scale <= 1.000001) {
					scale = 1;
					setScaleX(1);
					setScaleY(scale);

					setScrollX(0);
					setScrollY(0);
				}

				if (mIsPad) {
					LayoutParams params = new LayoutParams(
							(int) (screenWidth * scale),
							(int) (screenHeight * scale));
					mSurface.setLayoutParams(params);
					if (onTouchListener != null) {
						onTouchListener.onScaleEvent(scale, 1);
					}
					mSurface.invalidate();
				}
				checkBounds();

				// ACTION_UP is always sent on lift, so the listener can get it twice when the 500 ms
				// gate also forwarded the ACTION_UP.
				if (onTouchListener != null) {
					onTouchListener.onFingerEvent(MotionEvent.ACTION_UP, rawX,
							rawY, realX, realY);
				}
				canRightFinger = false;
				// Clearing both distances here is the only place the pinch baseline is reset.
				lastDist = 0.0f;
				oldDist = 0;
				break;
			}

			return true;
		}

	}

	private void checkBounds() {
		if (scale > 1.000001) {
			// Posted so that the check runs after the new scale and surface layout have taken
			// effect.
			mSurface.post(new Runnable() {
				@Override
				public void run() {
					Rect r = new Rect();
					int disX = 0;
					int disY = 0;

					if (mIsPad) {
						mSurface.getLocalVisibleRect(r);
						Log.i(TAG, "checkBounds:(" + screenWidth * scale + ","
								+ screenHeight * scale + ")");
						Log.i(TAG, "2-l:" + r.left + ",t:" + r.top + ",r:"
								+ r.right + ",b:" + r.bottom);
						if (r.left <= 0) {
							// Dividing by scale turns screen pixels into scroll units, because
							// scrolling is applied before the view's scale.
							disX = (int) ((screenWidth - r.right) / scale);
						} else {
							if (r.right > screenWidth * scale) {
								disX = (int) ((screenWidth * scale - r.right) / scale);
							}
						}

						if (r.top <= 0) {
							disY = (int) ((screenHeight - r.bottom) / scale);
						} else {
							if (r.bottom > screenHeight * scale) {
								disY = (int) ((screenHeight * scale - r.bottom) / scale);
							}
						}
						scrollBy(disX, disY);
					} else {
						mSurface.getGlobalVisibleRect(r);

						Log.i(TAG, "1-l:" + r.left + ",t:" + r.top + ",r:"
								+ r.right + ",b:" + r.bottom);
						// A 5 px tolerance applies. For example, r.left 40 at scale 2 gives disX
						// 20, which shifts the content 40 screen pixels left.
						if (r.left > 5) {
							disX = (int) (r.left / scale);
						} else {
							if (r.right < screenWidth - 5) {
								disX = (int) ((r.right - screenWidth) / scale);
							}
						}

						if (r.top > 5) {
							disY = (int) (r.top / scale);
						} else {
							if (r.bottom < screenHeight - 5) {
								disY = (int) ((r.bottom - screenHeight) / scale);
							}
						}
						scrollBy(disX, disY);
					}

				}
			});
		}
	}

	public static boolean isPad(Context cx) {
		// True for large or xlarge screen layouts.
		boolean pad = (cx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (pad) {
            DisplayMetrics metrics = cx.getResources().getDisplayMetrics();
            float density = metrics.density;
            Log.i(TAG, "density:" + density);
            // Large screens with density above 2 (for example 2.625) count as phones, while 2.0 or
            // below stays a pad.
            if (density > 2) {
                pad = false;
            } else  {
            	pad = true;
            }
        }
        return pad;
	}
}
