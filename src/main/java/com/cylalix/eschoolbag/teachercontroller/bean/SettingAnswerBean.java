/*
 * Gson fills the capitalised fields by reflection, so renaming a field breaks its match with the
 * JSON key and leaves that field at 0.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 命令 163：进入互动答题，答题次数和答题类型（Gson 解析，字段名即 JSON 键）
 */
public class SettingAnswerBean {
	private int AnswerTimes;
	private int AnswerType;

	public int getAnswerTimes() {
		return AnswerTimes;
	}

	public int getAnswerType() {
		return AnswerType;
	}
}
