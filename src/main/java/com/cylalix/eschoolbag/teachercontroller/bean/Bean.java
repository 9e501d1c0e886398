/*
 * Plain holder for one row of the chapter list, filled once through the constructor; its public
 * fields are read and changed directly.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.util.ArrayList;

/**
 * 教材章节列表的一行。type 1 是章（PinnedSectionListView 钉住的分组头），type 0 是节。
 * isCheck 为 true 的行不显示勾选框。
 */
public class Bean {
	public int type;
	public String text;
	public boolean isSelect;
	public boolean isCheck;
	public String textbookId;
	public String chapterId;
	public String folderName;
	public String parentId;

	public Bean(int type, String text, boolean isSelect, boolean isCheck, String textbookId,
			String chapterId, String folderName, String parentId) {
		this.type = type;
		this.text = text;
		this.isSelect = isSelect;
		this.isCheck = isCheck;
		this.textbookId = textbookId;
		this.chapterId = chapterId;
		this.folderName = folderName;
		this.parentId = parentId;
	}

	/**
	 * 新的空列表，由调用者填入各行
	 */
	public static ArrayList<Bean> getData() {
		// Returns a new empty list on each call; nothing is cached or shared.
		return new ArrayList<Bean>();
	}

	@Override
	public String toString() {
		// Leaves out text and the two flags.
		return "Bean [type=" + type + ", folderName=" + folderName + ", chapterId=" + chapterId
				+ ", parentId=" + parentId + "]";
	}
}
