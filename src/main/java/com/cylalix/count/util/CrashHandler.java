/*
 * Records uncaught exceptions on external storage before letting the process end. getInstance
 * returns a singleton whose init installs it as the default uncaught-exception handler and
 * remembers the previous one. uncaughtException then calls exportObjectToSDCard, which builds an
 * ExceptionInfo from Count's device and user fields and appends it to a serialized list in
 * exception.object under PATH, before passing control on. A plain-text path
 * (exportExceptionToSDCard, appendPhoneInfo, cleanFolder) writes one report file per crash into
 * the same folder.
 */
package com.cylalix.count.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.count.Count;
import com.cylalix.count.http.ExceptionInfo;
import com.cylalix.eschoolbag.mobclass.util.PreferencesUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

/**
 * 异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String FILE_NAME_SUFFIX = ".txt";
	public static final String OBJECT_SUFFIX = ".object";

	/**
	 * Created eagerly at class load, so the constructor's folder creation runs once, even before
	 * init.
	 */
	private static CrashHandler sInstance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultCrashHandler;
	private Context mContext;
	public static final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/eschoolbag/crash";
	String TAG = "CrashHandler";

	private CrashHandler() {
		try {
			File folder = new File(PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static CrashHandler getInstance() {
		return sInstance;
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public void init(Context context) {
		try{
			if(TextUtils.isEmpty(Count.UNAME)){
				Count.UNAME = PreferencesUtil.getStringData(context, "name");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		// The previous handler must be captured before this one replaces it, otherwise
		// uncaughtException would have nothing to pass the crash on to.
		mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
		// The application context is kept because this handler lives as long as the process.
		mContext = context.getApplicationContext();
		logUtil = new LogUtil(TAG,"",Count.openLog);
		File folder = new File(PATH);
		if (!folder.exists()) {
			folder.mkdirs();
		}
	}
	/**
	 * Reassigned in init and again in every exportObjectToSDCard call, so it follows the current
	 * value of Count.openLog.
	 */
	public static LogUtil logUtil;

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The name is looked up again here in case init found it empty.
		try{//获取到异常信息的时候通过sp保存的name由于某些导致没有保存的情况下重新保存一次的机会
			if(TextUtils.isEmpty(Count.UNAME)){
				Count.UNAME = PreferencesUtil.getStringData(mContext, "name");
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		try {
			exportObjectToSDCard(thread, ex);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ex.printStackTrace();
		// With a previous handler the crash is handed on to it. Otherwise the process ends itself
		// with killProcess, followed by System.exit(10).
		if (mDefaultCrashHandler != null) {
			Log.e(TAG, "DefaultCrashHandler != null.....");
			mDefaultCrashHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * 將錯誤信息序列化保存在SDcard
	 */
	public void exportObjectToSDCard(Thread thread, Throwable ex) {
		try {
			logUtil = new LogUtil(TAG,"",Count.openLog);
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				return;
			}
			File file = new File(PATH + File.separator + "exception" + OBJECT_SUFFIX);
			logUtil.e("errorInfo save CrashHandler file:" + file.getAbsolutePath());
			
			
			// Caps the file at 4 MiB (4 × 1024 × 1024 = 4,194,304 bytes). A larger file is
			// deleted, so the read below finds nothing and the list restarts with just this crash.
			if (file.length() > 4 * 1024 * 1024) {
				Log.e("vvvvv",  "del.....");
				file.delete();
			}

			ExceptionInfo errorInfo = new ExceptionInfo();
			errorInfo.setAppName(Count.getAppName(mContext));
			errorInfo.setClientVersion(Count.getAppVersion(mContext));
			errorInfo.setClientType("1");
			errorInfo.setDevModel(Count.getBrand()+" & "+Count.getModel());
			errorInfo.setDevOs(Count.getSystemVersion());
			errorInfo.setDevMac(Count.getMac());
			errorInfo.setExceptionType(0);
			errorInfo.setExceptionLevel("Crash");
			errorInfo.setExceptionTime(longToDate(System.currentTimeMillis()));
			ex.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			errorInfo.setExceptionDetail(Count.UNAME+" "+ sw.toString());
			logUtil.e("errorInfo  CrashHandler result:" + sw.toString());
			errorInfo.setPackageName(mContext.getPackageName());
			// The package name alone decides the user type: a match on either substring gives "1",
			// anything else gives "0".
			if (mContext.getPackageName().contains("teacher")||mContext.getPackageName().contains("net.whty")) {
				errorInfo.setUserType("1");// 用户类型：0、学生，1、老师
			} else {
				errorInfo.setUserType("0");
			}
			errorInfo.setPersonId(Count.UID);
			errorInfo.setUserName(Count.UNAME);
			errorInfo.setLoginPlatformcode(Count.loginPlatformCode);
			errorInfo.setPlatformCode(Count.platformCode);
			
			InputUtil inputUtil = new InputUtil<ExceptionInfo>();
			ArrayList<ExceptionInfo> exceptionInfos = null;
			// A missing or unreadable file leaves the list null. It is then replaced by an empty
			// list, so the write still stores this crash.
			try {
				exceptionInfos = (ArrayList<ExceptionInfo>) inputUtil.readListFromSdCard(file.getAbsolutePath());
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(exceptionInfos==null){
				exceptionInfos = new ArrayList<ExceptionInfo>();
			}
			Log.e("vvvvv",  "crash....."+exceptionInfos.size());
			OutputUtil outputUtil = new OutputUtil<ExceptionInfo>();
			exceptionInfos.add(errorInfo);
			// The whole list is rewritten each time, so the file grows with every recorded crash
			// until the size check above clears it.
			boolean writesucc = outputUtil.writeListIntoSDcard(file.getAbsolutePath(), exceptionInfos);
			logUtil.e("errorInfo save CrashHandler writesucc:" + writesucc);
	        Log.e("vvvvv",  "errorInfo save CrashHandler writesucc:" + writesucc);
		} catch (Exception e) {
			logUtil.e("errorInfoUpload CrashHandler :" + e.toString());
		}
	}

	private void cleanFolder() {
		try {
			File folder = new File(PATH);
			// With more than ten entries, every entry in the folder is deleted, including
			// exception.object and any subfolders.
			if (folder.listFiles().length > 10) {
				for (File file : folder.listFiles()) {
					delete(file);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Works depth-first: children are removed before their directory, since a directory can only
	 * be deleted once empty. A null listFiles result is treated like an empty directory.
	 */
	public static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}

			for (File childFile : childFiles) {
				delete(childFile);
			}
			file.delete();
		}
	}

	private void exportExceptionToSDCard(Throwable ex) {
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return;
		}
		cleanFolder();
		// The same timestamp becomes both the file name and the report's first line.
		String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		File file = new File(PATH + File.separator + dateTime + FILE_NAME_SUFFIX);
		try {
			PrintWriter pw = new PrintWriter(new BufferedWriter(new FileWriter(file)));
			pw.println(dateTime);
			appendPhoneInfo(pw);
			ex.printStackTrace(pw);
			pw.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void appendPhoneInfo(PrintWriter pw) throws PackageManager.NameNotFoundException {
		// Throws NameNotFoundException if the package lookup fails, which the caller catches.
		// Lines look like "App Version: name_code" and "OS Version: release_sdk".
		PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_ACTIVITIES);
		pw.print("App Version: ");
		pw.print(pi.versionName);
		pw.print('_');
		pw.println(pi.versionCode);
		pw.print("OS Version: ");
		pw.print(Build.VERSION.RELEASE);
		pw.print("_");
		pw.println(Build.VERSION.SDK_INT);
		pw.print("Vendor: ");
		pw.println(Build.MANUFACTURER);
		pw.print("Model: ");
		pw.println(Build.MODEL);
		pw.print("CPU: ");
		// API 21 and above print the full ABI list, e.g. [arm64-v8a, armeabi-v7a]. Older versions
		// print the single CPU_ABI.
		if (Build.VERSION.SDK_INT >= 21) {
			pw.println(Arrays.toString(Build.SUPPORTED_ABIS));
		} else {
			pw.println(Build.CPU_ABI);
		}
	}

	/**
	 * Formats epoch milliseconds as a UTC string with milliseconds and a literal Z. For example,
	 * 1500 ms past the epoch gives the time part 00:00:01.500Z.
	 */
	public static String longToDate(long lo) {
		Date date = new Date(lo);
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sd.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sd.format(date);
	}
}
