/*
 * Returns a new RoundDrawable on each call, so callers never share one instance.
 */
package com.cylalix.eschoolbag.mobclass.util;

import android.graphics.drawable.Drawable;

import com.cylalix.eschoolbag.mobclass.view.RoundDrawable;

public class DrawableUtils {
	
	public static Drawable getDrawable(){
		return new RoundDrawable();
	}

}
