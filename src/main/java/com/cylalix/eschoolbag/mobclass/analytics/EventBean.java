/*
 * Holds one session's event counts along with user and device details, and turns them into the
 * JSON object that gets uploaded. The constructor reads device fields from the system and the
 * course number from the current class. setEventUser, start, addEvent and end fill in the rest,
 * and toJson builds the object. Counts are kept per numeric event id, so a repeated event raises a
 * number instead of adding an entry.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cylalix.eschoolbag.mobclass.AppData;
import com.cylalix.eschoolbag.mobclass.fileselector.utils.TextUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventBean {
	public String startTime;
	public String endTime;
	/**
	 * Maps event id to its count. addEvent creates it on first use, so it stays null when no event
	 * was added.
	 */
	public Map<Integer, Integer> dataMap ;

	public String userId;					//用户id
	public String platformCode;			//综合用户平台id
	public String userSessionId;			//用户会话ID
	public String loginPlatformCode;		//登陆平台id




	public String courseNum;
	public String systemVersion = "";
	public String terminalType = "";
	public String mobileBrand = "";
	public String mobileID = "";
	public String applyVersion = "";
	public String exceptionTime = "";
	public String exceptionInfo = "no exception";

	public EventBean(Context context) {
		TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		systemVersion = Build.VERSION.RELEASE;
		terminalType = "Android";
		mobileBrand = Build.MODEL;

		try {
			String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			// mobileID is still at its empty default here, so ANDROID_ID is taken. If reading it
			// throws, the field stays empty.
			if(TextUtils.isEmpty(mobileID)){
				mobileID = deviceId;
			}
		}catch (Exception e){

		}
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			applyVersion = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}


		// The course number is read once, from the class AppData holds at construction time.
		courseNum = AppData.getData().getCurrentClass().getCourseNum();
	}


	public void setEventUser(EventUser user){
		// A null user leaves the four user fields as they were.
		if(user != null){
			userId = user.getUserId();
			platformCode = user.getPlatformCode();
			userSessionId = user.getUserSessionId();
			loginPlatformCode = user.getLoginPlatformCode();
		}
	}


	public void addEvent(int id) {
		if (dataMap == null) {
			dataMap = new HashMap<Integer, Integer>();
		}

		Log.d("EventBean", "addEvent: " + dataMap.toString()+ " data=" + id);
		// Example: adding id 3 twice gives {3=2}. The first get returns null, so 0 becomes 1; the
		// second call turns 1 into 2.
		int i = dataMap.get(id) != null ? dataMap.get(id) : 0;
		i++;
		dataMap.put(id, i);
	}

	public void start(String date) {
		startTime = date;
	}

	public void end(String date) {
		endTime = date;
		// The end time is also stored as exceptionTime.
		exceptionTime = date;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {


			// User and course fields are left out when empty, while the device fields below are
			// always written.
			if(!TextUtil.isEmpty(userId)){ json.put("userId", userId); }
			if(!TextUtil.isEmpty(platformCode)){ json.put("platformCode", platformCode); }
			if(!TextUtil.isEmpty(userSessionId)){ json.put("userSessionId", userSessionId); }
			if(!TextUtil.isEmpty(loginPlatformCode)){ json.put("loginPlatformCode", loginPlatformCode); }

			if(!TextUtil.isEmpty(courseNum)){  json.put("courseNum", courseNum);}

			json.put("systemVersion", systemVersion);
			json.put("terminalType", terminalType);
			json.put("mobileBrand", mobileBrand);
			json.put("mobileID", mobileID);
			json.put("applyVersion", applyVersion);
			// The exceptionTime key takes endTime, not the exceptionTime field.
			json.put("exceptionTime", endTime);
			json.put("exceptionInfo", "no exception");



			// Each map entry becomes {"dataType": id, "num": count}. With no events, "data" is an
			// empty array. HashMap order decides the array order, so it is not fixed.
			JSONArray array = new JSONArray();
			if (dataMap != null) {
				Set<Map.Entry<Integer, Integer>> sets = dataMap.entrySet();
				JSONObject subJson;
				for (Map.Entry<Integer, Integer> entry : sets) {
					subJson = new JSONObject();
					subJson.put("dataType", entry.getKey());
					subJson.put("num", entry.getValue());
					array.put(subJson);
				}
			}

			json.put("startTime", startTime);
			json.put("endTime", endTime);
			json.put("data", array);
			Log.d("EventBean", "toJson: " + json.toString());
		} catch (JSONException e) {
			// On a JSONException the object is returned with whatever was put before the failure.
			e.printStackTrace();
		}
		return json;
	}

}
