package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 锁屏/解锁学生屏幕通知，msg 为 "lock" 或 "unlock"
 */
public class LockMsg {
	private String msg;

	public LockMsg(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
