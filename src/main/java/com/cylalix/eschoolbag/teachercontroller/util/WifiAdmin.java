/*
 * Lazily created singleton around the system WifiManager, exposing only whether WiFi is enabled.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * WiFi 状态
 */
public class WifiAdmin {
	private static WifiAdmin instance;
	private final WifiManager mWifiManager;

	private WifiAdmin(Context context) {
		// Using the application context means the singleton does not keep the calling Activity
		// alive.
		mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * Synchronized so that two threads cannot create separate instances; the context passed in
	 * later calls is ignored.
	 */
	public static synchronized WifiAdmin getInstance(Context context) {
		if (instance == null) {
			instance = new WifiAdmin(context);
		}
		return instance;
	}

	public boolean checkWifiIsOpen() {
		// A null manager reads as WiFi being off.
		return mWifiManager != null && mWifiManager.isWifiEnabled();
	}
}
