package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 断点续传接口传完文件后的回复（Gson 解析，字段名即 JSON 键）
 */
public class FileCallBackBean {
	private String result;
	private String resultDesc;
	private Data data;

	public String getResult() {
		return result;
	}

	public Data getData() {
		return data;
	}

	public static class Data {
		private long fid;
		private String fileExt;
		private String fileMd5;
		private String fileNameLocal;
		private String fileSize;

		public long getFid() {
			return fid;
		}

		public String getFileExt() {
			return fileExt;
		}

		public String getFileMd5() {
			return fileMd5;
		}

		public String getFileNameLocal() {
			return fileNameLocal;
		}

		public String getFileSize() {
			return fileSize;
		}
	}
}
