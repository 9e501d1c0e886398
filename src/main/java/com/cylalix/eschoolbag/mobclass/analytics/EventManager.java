/*
 * One process-wide instance tracks one session at a time. onStart creates a record stamped with
 * the start time and the user from initUser. onStop stamps the end, writes the record as JSON to a
 * new cache file and drops it. onSend only starts the engine and leaves the current record alone.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.util.DateUtil;

/**
 * 一次上课的使用统计：onStart 开始记录，onEvent 计数，onStop 结束并写入缓存，onSend 上传缓存
 */
public class EventManager {
	private static final String TAG = "EventManager";
	private static EventManager sManager;

	private EventUser user;
	private EventBean bean;
	private EventEngine engine = new EventEngine();

	public static synchronized EventManager getManager() {
		if (sManager == null) {
			sManager = new EventManager();
		}
		return sManager;
	}

	public void setDebug(boolean debug) {
		engine.setDebug(debug);
	}

	public void initUser(String userId, String platformCode, String userSessionId, String loginPlatformCode) {
		user = new EventUser(userId, platformCode, userSessionId, loginPlatformCode);
	}

	/**
	 * A second onStart discards any unsaved record. The user object is taken as it stands now, so
	 * a later initUser does not change this record.
	 */
	public void onStart(Context context) {
		bean = new EventBean(context);
		bean.setEventUser(user);
		bean.start(DateUtil.getCurDateString());
	}

	public void onEvent(int id) {
		if (bean != null) {
			bean.addEvent(id);
		}
	}

	/**
	 * 结束本次记录并写入缓存
	 *
	 * @return 有记录写入时为 true
	 */
	public boolean onStop() {
		if (bean == null || EventCache.BASEPATH == null) {
			Log.e(TAG, "onStop: nothing to save");
			return false;
		}
		bean.end(DateUtil.getCurDateString());
		EventCache.writeCache(System.currentTimeMillis() + ".json", bean.toJson().toString());
		// Once cleared, onEvent calls are ignored and a second onStop returns false until the next
		// onStart.
		bean = null;
		return true;
	}

	public void onSend() {
		engine.start();
	}
}
