/*
 * Wraps one message string given at construction.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 回放通知消息
 */
public class ReplayNotifyMessage {
	private String msg;

	public ReplayNotifyMessage(String msg) {
		this.msg = msg;
	}
}
