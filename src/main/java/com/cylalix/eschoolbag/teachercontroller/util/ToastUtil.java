/*
 * Every method hands its message to CCToast.toast. The Context parameters are not passed on: the
 * overloads only null-check them, and the resource-id overload also uses the Context to read the
 * string.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;

import com.cylalix.eschoolbag.mobclass.util.CCToast;

/**
 * 吐司。可在任意线程调用，显示在主线程（交给 CCToast，用应用的 context）。
 */
public class ToastUtil {

	public static void ShortToast(String msg) {
		CCToast.toast(msg);
	}

	public static void showShort(Context context, CharSequence msg) {
		// A null context or message drops the toast silently instead of throwing.
		if (context != null && msg != null) {
			CCToast.toast(msg.toString());
		}
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			CCToast.toast(context.getString(resId));
		}
	}

	public static void showMessage(Context context, String msg) {
		// Unlike showShort, this method does not null-check msg; it goes to CCToast as it is.
		if (context != null) {
			CCToast.toast(msg);
		}
	}
}
