/*
 * Builds a new DisplayImageOptions on every call rather than sharing one instance.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.graphics.Bitmap;

import com.cylalix.eschoolbag.teachercontroller.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * universal-image-loader 的显示选项
 */
public class ImageLoadUtil {

	public static DisplayImageOptions defaultOptions() {
		// One drawable is used for both the loading and the failure state. The options cache
		// images in memory, honour EXIF orientation, and decode as RGB_565 to use less memory at
		// lower colour depth.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_loading_tc)
				.showImageOnFail(R.drawable.image_loading_tc)
				.cacheInMemory(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}
}
