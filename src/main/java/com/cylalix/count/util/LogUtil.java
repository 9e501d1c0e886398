/*
 * Wraps android.util.Log with a fixed tag and message prefix chosen at construction. Each level
 * method prints msgHead, a space, then the message, but only when isShow is true. Any exception
 * thrown while logging is caught and printed.
 */
package com.cylalix.count.util;

import android.util.Log;

public class LogUtil {
	private String tag = "";
	private String msgHead = "";
	private boolean isShow = false ;
	
	/**
	 * isShow is fixed per instance, so changing it means building a new LogUtil, as CrashHandler
	 * does.
	 */
	public LogUtil(String tag, String msgHead,boolean isShow){
		this.tag = tag;
		this.msgHead = msgHead;
		this.isShow = isShow;
	}
	
	public void e(String errorMsg){
		try {
			if(isShow){
				Log.e(tag, msgHead+" "+errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void d(String errorMsg){
		try {
			if(isShow){
				Log.d(tag, msgHead+" "+errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void w(String errorMsg){
		try {
			if(isShow){
				Log.w(tag, msgHead+" "+errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void i(String errorMsg){
		try {
			if(isShow){
				Log.i(tag, msgHead+" "+errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void v(String errorMsg){
		try {
			if(isShow){
				Log.v(tag, msgHead+" "+errorMsg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
