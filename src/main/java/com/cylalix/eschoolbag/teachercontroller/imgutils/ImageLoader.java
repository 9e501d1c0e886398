package com.cylalix.eschoolbag.teachercontroller.imgutils;

import android.content.Context;

/**
 * 板书图片的加载器，持有应用的 context
 */
public class ImageLoader {
	private final Context mContext;

	public ImageLoader(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}
}
