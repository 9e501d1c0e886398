/*
 * Static entry point for classroom feature statistics. init stores the application context and
 * sets up the HTTP helper, and setDebug passes the debug flag on to EventManager. Each onEvent
 * call counts the event in EventManager by its numeric id, and for a subset of ids it also sends a
 * named track call to AnalyticsManager. onStop asks EventManager to stop and sends only when that
 * call returns true. onStart passes the stored context, so init has to run before it.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.AnalyticsManager;
import com.lzy.okhttputils.OkHttpUtils;

public class EventAgent {
	/**
	 * Set only by init; onStart hands this to EventManager, so it stays null until init has run.
	 */
	public static Context mContext;

	/** debug信息开关 */
	public static boolean DEBUG = false;

	/**
	 * 初始化
	 */

	public static void init(Application context, boolean isDebug) {
		// The context and HTTP helper are set up first, and then the debug flag is applied to both
		// this class and EventManager.
		init(context);
		setDebug(isDebug);
	}

	public static void init(Application context) {
		mContext = context;

	    /**
         * 初始化OKHttp
         * */
	    OkHttpUtils.init(context);
	}
	
	/**
	 * 设置debug模式
	 */
	public static void setDebug(boolean isDebug) {
		DEBUG = isDebug;
		EventManager.getManager().setDebug(isDebug);
	}

  /**
	 * 综合平台用户设置
	 */
 public static void initUser(String userId, String platformCode, String userSessionId, String loginPlatformCode) {
     EventManager.getManager().initUser(userId,platformCode,userSessionId,loginPlatformCode);
  }
	
	/**
	 * onStart
	 */
	public static void onStart() {
		EventManager.getManager().onStart(mContext);
	}

	/**
	 * 事件统计
	 */
	public static void onEvent(EventID eventID) {
		// The numeric id is counted before the named track call, so the count is kept even if the
		// tracking below throws.
		EventManager.getManager().onEvent(eventID.getId());

		/**
		 * 统计集成
		 * */

		try {
			// Only the ids listed here have a track name. Others such as SHOWTIMES, PPTTIMES or
			// SCANCONNECT fall through without a track call. Any exception from AnalyticsManager
			// is printed and swallowed, so the caller never sees it.
			switch (eventID){
				case WRITINGTIMES:
					AnalyticsManager.track("AC_show",null);
					break;
				case LOCKTIMES:
					AnalyticsManager.track("AC_Lock",null);
					break;
				case ANSWERTIMES:
					AnalyticsManager.track("AC_Answer",null);
					break;
				case SCORETIMES:
					AnalyticsManager.track("AC_GroupScore",null);
					break;
				case PICKTIMES:
					AnalyticsManager.track("AC_Pick",null);
					break;
				case LIVETIMES:
					AnalyticsManager.track("AC_LiveShow",null);
					break;
				case TIMERTIMES:
					AnalyticsManager.track("AC_Timer",null);
					break;
				case PHOTOTIMES:
					AnalyticsManager.track("AC_Picture",null);
					break;
				case VIDEOTIMES:
					AnalyticsManager.track("AC_Video",null);
					break;
				case STARTTIME:
					AnalyticsManager.track("AC_EnterActiveClass",null);
					break;
				case ENDTIME:
					AnalyticsManager.track("AC_ExitActiveClass",null);
					break;
				case HONOR:
					AnalyticsManager.track("AC_HonorRoll",null);
					break;
				case GROUPPICK:
					AnalyticsManager.track("AC_GroupPick",null);
					break;
				case FILEUPLOAD:
					AnalyticsManager.track("AC_Upload",null);
					break;
				case MARK:
					AnalyticsManager.track("AC_Mark",null);
					break;
				case SPOTLIGHT:
					AnalyticsManager.track("AC_SpotLight",null);
					break;
				case SENDBOARD:
					AnalyticsManager.track("AC_SendBoard",null);
					break;
				case SCREENCAST:
					AnalyticsManager.track("AC_Broadcast",null);
					break;
				case SHUTDOWN:
					AnalyticsManager.track("AC_Shutdown",null);
					break;
				case SCREENRECODE:
					AnalyticsManager.track("AC_Record",null);
					break;
				case VOTE:
					AnalyticsManager.track("AC_ClassVote",null);
					break;
				case ANSWERCARD:
					AnalyticsManager.track("AC_AnswerSheet",null);
					break;
				case SYNCSCREEN:
					AnalyticsManager.track("AC_ScreenSync",null);
					break;
				case REPLY:
					AnalyticsManager.track("AC_Reply",null);
					break;
				case WORKS:
					AnalyticsManager.track("AC_Works",null);
					break;
				case BOARDRESOURCE:
					AnalyticsManager.track("AC_BoardResource",null);
					break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}



	}


	/**
	 * onStop
	 */
	public static void onStop() {
		Log.e("EventAgent", "onStop.......");
		// onSend runs only when onStop returns true; what true means is decided inside
		// EventManager.
		if (EventManager.getManager().onStop()) {
			EventManager.getManager().onSend();
		}
	}
}
