/*
 * Immutable menu entry: every value is set by the constructor and only read through getters, so
 * changing a value means building a new object.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 教材下拉菜单的一项
 */
public class PullMenuTextBookBean {
	private String textBookId;
	private String textBookName;
	/**
	 * Read through isCanRemvoe.
	 */
	private boolean canRemvoe;
	private String subjectId;
	private String subjectName;

	public PullMenuTextBookBean(String textBookId, String textBookName, boolean canRemvoe, String subjectId,
			String subjectName) {
		this.textBookId = textBookId;
		this.textBookName = textBookName;
		this.canRemvoe = canRemvoe;
		this.subjectId = subjectId;
		this.subjectName = subjectName;
	}

	public String getTextBookId() {
		return textBookId;
	}

	public String getTextBookName() {
		return textBookName;
	}

	public boolean isCanRemvoe() {
		return canRemvoe;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}
}
