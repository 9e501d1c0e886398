/*
 * Wraps one message string given at construction.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 学生演示通知（命令 164）
 */
public class StudentMonNotify {
	private String msg;

	public StudentMonNotify(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
