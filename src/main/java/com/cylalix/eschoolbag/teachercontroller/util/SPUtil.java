/*
 * Stores and reads values in one private SharedPreferences file, converting everything to a string
 * on the way in.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取（调用者存取的都是文字）
 */
public class SPUtil {
	private static final String FILE_NAME = "share_data";

	public static void setParam(Context context, String key, Object object) {
		// String.valueOf turns any value into text, so a stored number comes back as a String and
		// a null is stored as the text "null". commit writes synchronously.
		context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(key, String.valueOf(object)).commit();
	}

	public static Object getParam(Context context, String key, Object defaultObject) {
		SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
		// The default is converted to text as well, so callers get back a String or null and never
		// the default's own type.
		return sp.getString(key, defaultObject == null ? null : String.valueOf(defaultObject));
	}
}
