/*
 * Mutable holder filled through setters before it goes into the Intent. The textbook and subject
 * values can only be set, while the chapter id and name can also be read back.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.io.Serializable;

/**
 * 上传目标：教材、科目和章节，作为 Intent 的 "UploadBean" 传给上传服务
 */
public class UploadBean implements Serializable {
	/**
	 * A fixed version id keeps the serialized form readable for as long as the fields match.
	 */
	private static final long serialVersionUID = 1L;
	private String textbookId;
	private String textbookName;
	private String subjectId;
	private String subjectName;
	private String chapterId;
	private String chapterName;

	public void setTextbookId(String textbookId) {
		this.textbookId = textbookId;
	}

	public void setTextbookName(String textbookName) {
		this.textbookName = textbookName;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
}
