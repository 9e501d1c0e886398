/*
 * Immutable carrier of one message string that is set at construction.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 文件上传成功事件
 */
public class FileUploadSucessEvent {
	private String msg;

	public FileUploadSucessEvent(String msg) {
		this.msg = msg;
	}

	public String getMsg() {
		return msg;
	}
}
