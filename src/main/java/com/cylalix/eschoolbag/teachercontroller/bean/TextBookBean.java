/*
 * Response wrapper whose only read path is getData, a list of textbook entries that each give an
 * id, a name, a subject id and a subject name.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.util.ArrayList;

/**
 * 当前账号名下的教材列表（Gson 解析，字段名即 JSON 键）
 */
public class TextBookBean {
	private String result;
	private String resultDesc;
	private ArrayList<Data> data;

	/**
	 * Null when the response has no data key.
	 */
	public ArrayList<Data> getData() {
		return data;
	}

	/**
	 * Static nested, so Gson can create it without an outer instance.
	 */
	public static class Data {
		private String textbookId;
		private String textbookName;
		private String subjectId;
		private String subjectName;

		public String getTextbookId() {
			return textbookId;
		}

		public String getTextbookName() {
			return textbookName;
		}

		public String getSubjectId() {
			return subjectId;
		}

		public String getSubjectName() {
			return subjectName;
		}

		@Override
		public String toString() {
			return "Data [textbookId=" + textbookId + ", textbookName=" + textbookName
					+ ", subjectId=" + subjectId + ", subjectName=" + subjectName + "]";
		}
	}
}
