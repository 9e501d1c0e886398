/*
 * Every method forwards its arguments to CCLog; only lsw adds a tag of its own.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import com.cylalix.count.util.CCLog;

/**
 * 日志，交给 count 的 CCLog
 */
public class LogUtil {
	private static final String TAG = "lsw";

	public static void e(String tag, String msg) {
		CCLog.e(tag, msg);
	}

	public static void i(String msg) {
		CCLog.i(msg);
	}

	public static void i(String tag, String msg) {
		CCLog.i(tag, msg);
	}

	public static void v(String msg) {
		CCLog.v(msg);
	}

	public static void v(String tag, String msg) {
		CCLog.v(tag, msg);
	}

	public static void lsw(String msg) {
		// Always logs at info level under TAG.
		CCLog.i(TAG, msg);
	}
}
