/*
 * Holds one textbook's metadata as six Strings: size, name, picture URL, resource id, a new flag
 * and textbook id, with accessors and a toString.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model;

public class Textbook {

	/**
	 * Size is text, not a number, so any format the source sends passes through unchanged.
	 */
	String fileSize;
	String textbookName;
	String picURL;
	String resId;
	/**
	 * Also text rather than boolean; callers compare its string value.
	 */
	String isNew;
	String textbookId;

	/**
	 * Leaves every field null.
	 */
	public Textbook() {
		
	}
	
	/**
	 * All six arguments are Strings, so swapping two still compiles; keep this order.
	 */
	public Textbook(String fileSize, String textbookName, String picURL,
			String resId, String isNew, String textbookId) {
		this.fileSize = fileSize;
		this.textbookName = textbookName;
		this.picURL = picURL;
		this.resId = resId;
		this.isNew = isNew;
		this.textbookId = textbookId;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getTextbookName() {
		return textbookName;
	}

	public void setTextbookName(String textbookName) {
		this.textbookName = textbookName;
	}

	public String getPicURL() {
		return picURL;
	}

	public void setPicURL(String picURL) {
		this.picURL = picURL;
	}

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getIsNew() {
		return isNew;
	}

	public void setIsNew(String isNew) {
		this.isNew = isNew;
	}

	public String getTextbookId() {
		return textbookId;
	}

	public void setTextbookId(String textbookId) {
		this.textbookId = textbookId;
	}

	@Override
	public String toString() {
		return "Textbook [fileSize=" + fileSize + ", textbookName="
				+ textbookName + ", picURL=" + picURL + ", resId=" + resId
				+ ", isNew=" + isNew + ", textbookId=" + textbookId + "]";
	}
}
