package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.cylalix.eschoolbag.mobclass.AppContext;

/**
 * 吐司。可在任意线程调用，显示在主线程。ShortToast 用应用的 context（AppContext）。
 */
public class ToastUtil {
	private static final Handler sHandler = new Handler(Looper.getMainLooper());

	public static void ShortToast(String msg) {
		show(AppContext.getContext(), msg);
	}

	public static void showShort(Context context, CharSequence msg) {
		show(context, msg);
	}

	public static void showShort(Context context, int resId) {
		if (context != null) {
			show(context, context.getString(resId));
		}
	}

	public static void showMessage(Context context, String msg) {
		show(context, msg);
	}

	private static void show(final Context context, final CharSequence msg) {
		if (context == null || msg == null) {
			return;
		}
		sHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
