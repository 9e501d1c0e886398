/*
 * Reads the density and screen size from the Context's display metrics on every call and caches
 * nothing.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;

/**
 * dp 与 px 换算，屏幕宽高（像素）
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 5 dp at density 1.5
		// is 7.5, which becomes 8 instead of 7.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getDisplayMetricsWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayMetricsHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
