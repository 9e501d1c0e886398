/*
 * Holds no state: its constructor takes a Context and keeps nothing from it.
 */
package com.cylalix.eschoolbag.teachercontroller.imgutils;

import android.content.Context;

/**
 * 板书图片的加载器：调用者只创建它，不经它加载
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
