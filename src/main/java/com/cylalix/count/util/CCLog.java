/*
 * Sends each non-empty message to logcat and, while flushFlag is set, also copies it to an
 * optional on-screen TextView and to a timestamped text file under mFolderName. The level methods
 * v, d, i, w and e all follow one pattern: empty messages are dropped, an empty tag falls back to
 * TAG, and then flush does the copying. release closes the shared stream and turns copying off. A
 * later setFlushFlag(true) makes the next flush open a fresh file.
 */
package com.cylalix.count.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CCLog {
	private static final String TAG = "CCLog";// 自定义log打印是可以的 CCLog.e("aaa","bbb");

	public static String mFolderName = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ "mobclass"
			+ File.separator + "log" + File.separator;
	/**
	 * Only an initial value: flush replaces it with a log_<timestamp>.txt name whenever it opens a
	 * new stream.
	 */
	private static String mLogFileName = mFolderName + "tyedu_log.txt";
	/**
	 * Shared by all callers and guarded by the class lock, since flush and release are both static
	 * synchronized.
	 */
	private static FileOutputStream mOutfilestream;
	private static boolean flushFlag = true;

	public static void setFlushFlag(boolean flushFlag) {
		CCLog.flushFlag = flushFlag;
	}

	private static TextView tvLogView;

	public static void init(Context context) {

	}

	/**
	 * release
	 */
	public static synchronized void release() {
		if (mOutfilestream != null) {
			try {
				mOutfilestream.close();
			} catch (Exception e) {
				Log.d(TAG, "release: " + e.toString());
			}
		}
		mOutfilestream = null;
		// Clearing the flag stops later log calls from reopening a file until setFlushFlag(true)
		// is called again.
		flushFlag = false;
	}

	/**
	 * 输出详细日志
	 */
	public static void v(String msg) {
		v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.v(tag, msg);

			if (flushFlag) {
				flush(tag, msg);
			}
		}
	}

	/**
	 * 输出调试日志
	 */
	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.d(tag, msg);

			if (flushFlag) {
				flush(tag, msg);
			}
		}
	}

	/**
	 * 输出一般日志
	 */
	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.i(tag, msg);

			if (flushFlag) {
				flush(tag, msg);
			}
		}
	}

	/**
	 * 输出警告日志
	 */
	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.w(tag, msg);

			if (flushFlag) {
				flush(tag, msg);
			}
		}
	}

	/**
	 * 输出错误日志
	 */
	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (!TextUtils.isEmpty(msg)) {
			if (TextUtils.isEmpty(tag)) {
				tag = TAG;
			}
			Log.e(tag, msg);

			if (flushFlag) {
				flush(tag, msg);
			}
		}
	}

	private static synchronized void flush(final String tag, final String msg) {

		// TextView changes must happen on the main thread, so the append is posted there. It runs
		// later and does not hold the class lock.
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				if (tvLogView != null) {
					String oldTxt = tvLogView.getText().toString();
					tvLogView.setText(oldTxt + "\n" + msg);
				}
			}
		});

		try {
			// Without mounted external storage the message still reaches logcat and the view, but
			// no file is written.
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return;
			}

			File mFolder = new File(mFolderName);
			if (!mFolder.exists()) {
				mFolder.mkdirs();
			}

			// The stream is opened once and then reused. Its name uses the second at which the
			// first copied message arrived, so each reopen after release starts a new file.
			if (null == mOutfilestream) {
				mLogFileName = mFolderName + "log_" + getCurDateString()
						+ ".txt";

				File logFile = new File(mLogFileName);

				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				mOutfilestream = new FileOutputStream(mLogFileName);
			}

			// Each line is the tag, " : ", the message, two spaces and the underscored timestamp,
			// followed by a newline.
			String logLine = tag + " : " + msg + "  " + getCurDateString();

			mOutfilestream.write(logLine.getBytes("UTF-8"));
			mOutfilestream.write("\n".getBytes());

		} catch (Exception e) {
			e.printStackTrace();
			Log.d(TAG, "flush: " + e.toString());
		}
	}

	/**
	 * A new formatter is built on every call, so no SimpleDateFormat instance is shared between
	 * threads. The pattern gives year through second separated by underscores, which is usable in
	 * file names.
	 */
	private static String getCurDateString() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss",
				Locale.CHINA);
		return df.format(new Date());
	}

	/**
	 * Pass null to stop copying to the view. The field is read on the main thread when the posted
	 * appends run.
	 */
	public static void setLogView(TextView tvLogView) {
		CCLog.tvLogView = tvLogView;
	}

}
