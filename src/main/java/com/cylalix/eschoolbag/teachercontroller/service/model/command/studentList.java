/*
 * Serializable per-student record whose only state is its fields. The accessors read and write
 * those fields directly, with no validation or conversion.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;

/**
 * 班级学生列表（命令头 5 的 StudentInfoList）中的一个学生：学生、分组和终端 id（Gson 解析，字段名即 JSON 键）。
 * check 和 IsSubmit 是手机端的勾选和作品提交状态。
 */
public class studentList implements Serializable {
	private String sId;
	private String sName;
	/**
	 * gId and gName are public as well as having accessors, so code can change them without going
	 * through the setters.
	 */
	public String gId;
	public String gName;
	private String tId;
	/**
	 * online and installedService have no accessors here; within this class only toString reads
	 * them.
	 */
	private boolean online;
	private boolean installedService;
	private boolean check;
	private boolean IsSubmit;

	public String getsId() {
		return sId;
	}

	public void setsId(String sId) {
		this.sId = sId;
	}

	public String getsName() {
		return sName;
	}

	public void setsName(String sName) {
		this.sName = sName;
	}

	public String getgId() {
		return gId;
	}

	public void setgId(String gId) {
		this.gId = gId;
	}

	public String getgName() {
		return gName;
	}

	public void setgName(String gName) {
		this.gName = gName;
	}

	public String gettId() {
		return tId;
	}

	public void settId(String tId) {
		this.tId = tId;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	/**
	 * The getter name isIsSubmit comes from adding the boolean "is" prefix to the field name
	 * IsSubmit.
	 */
	public boolean isIsSubmit() {
		return IsSubmit;
	}

	public void setIsSubmit(boolean isSubmit) {
		IsSubmit = isSubmit;
	}

	/**
	 * Lists the parsed fields but leaves out check and IsSubmit, so log output does not show
	 * selection or submission state.
	 */
	@Override
	public String toString() {
		return "studentList [sId=" + sId + ", sName=" + sName + ", gId=" + gId + ", gName="
				+ gName + ", tId=" + tId + ", online=" + online + ", installedService="
				+ installedService + "]";
	}
}
