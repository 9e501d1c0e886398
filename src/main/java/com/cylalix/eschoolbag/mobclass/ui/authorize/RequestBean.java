/*
 * Base for request objects: holds the user data and the OnAuthListener that AuthMainActivity
 * passes in before a request runs, and logs under the runtime class name.
 */
package com.cylalix.eschoolbag.mobclass.ui.authorize;

public class RequestBean {
	protected String TAG = "AuthManager";
	// 基础数据
	protected String guid; // 终端标识符
	protected String account; // 用户账户
	protected String password; // 用户密码-根据新规则生成
	protected String desPassword;// 老的password
	protected String userPlatformCode; // 用户平台代码
	protected String loginPlatformCode; // 登录平台代码
	protected String orgId; // 单位id
	protected String ticket; // ticket

	// 增加监听
	protected AuthMainActivity.OnAuthListener onAuthListener;

	/**
	 * TAG starts as AuthManager but is replaced here, so each subclass logs under its own simple
	 * name.
	 */
	public RequestBean() {
		this.TAG = this.getClass().getSimpleName();
	}

	/**
	 * Leaves ticket untouched, so an earlier value stays; the eight-argument form also sets
	 * ticket.
	 */
	public void setUserInfo(String guid, String account, String password, String desPassword,
							String userPlatformCode, String loginPlatformCode, String orgId) {
		this.guid = guid;
		this.account = account;
		this.password = password;
		this.desPassword = desPassword;
		this.userPlatformCode = userPlatformCode;
		this.loginPlatformCode = loginPlatformCode;
		this.orgId = orgId;
	}

	public void setUserInfo(String guid, String account, String password, String desPassword,
							String userPlatformCode, String loginPlatformCode, String orgId, String ticket) {
		this.guid = guid;
		this.account = account;
		this.password = password;
		this.desPassword = desPassword;
		this.userPlatformCode = userPlatformCode;
		this.loginPlatformCode = loginPlatformCode;
		this.orgId = orgId;
		this.ticket = ticket;
	}

	/**
	 * Protected, so only same-package classes and subclasses can attach a listener;
	 * AuthMainActivity sets it before the first run.
	 */
	protected void setOnAuthListener(AuthMainActivity.OnAuthListener onAuthListener) {
		this.onAuthListener = onAuthListener;
	}
}
