/*
 * Value object: the four fields are set once in the constructor and exposed only through getters,
 * with no checks, so nulls are kept as given.
 */
package com.cylalix.eschoolbag.mobclass.analytics;

/**
 * 综合平台用户，随统计数据上报
 */
public class EventUser {
	private String userId;
	private String platformCode;
	private String userSessionId;
	private String loginPlatformCode;

	public EventUser(String userId, String platformCode, String userSessionId, String loginPlatformCode) {
		this.userId = userId;
		this.platformCode = platformCode;
		this.userSessionId = userSessionId;
		this.loginPlatformCode = loginPlatformCode;
	}

	public String getUserId() {
		return userId;
	}

	public String getPlatformCode() {
		return platformCode;
	}

	public String getUserSessionId() {
		return userSessionId;
	}

	public String getLoginPlatformCode() {
		return loginPlatformCode;
	}
}
