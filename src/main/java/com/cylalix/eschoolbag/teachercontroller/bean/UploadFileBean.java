/*
 * Wraps the server's result code and description around one Data record about the registered file.
 * Gson fills the private fields by reflection, and the class offers only getters. FileCallBackBean
 * reuses the same shape.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 上传前登记文件的回复：服务器分配的 fid 和已收到的位置 filePos（Gson 解析，字段名即 JSON 键）
 */
public class UploadFileBean {
	private String result;
	private String resultDesc;
	private Data data;

	public String getResult() {
		return result;
	}

	public Data getData() {
		return data;
	}

	@Override
	public String toString() {
		return "UploadFileBean [result=" + result + ", resultDesc=" + resultDesc + ", data="
				+ data + "]";
	}

	/**
	 * Static nested, so Gson can build it without an outer instance.
	 */
	public static class Data {
		private long fid;
		private String fileExt;
		private long fileLength;
		private String fileMd5;
		private String fileNameLocal;
		private String filePathLocal;
		/**
		 * Compared with fileLength, this gives what is left to send: a filePos of 4096 against a
		 * length of 10000 leaves 5904.
		 */
		private long filePos;
		private String fileSize;

		public long getFid() {
			return fid;
		}

		public String getFileExt() {
			return fileExt;
		}

		public long getFileLength() {
			return fileLength;
		}

		public String getFileMd5() {
			return fileMd5;
		}

		public String getFileNameLocal() {
			return fileNameLocal;
		}

		public String getFilePathLocal() {
			return filePathLocal;
		}

		public long getFilePos() {
			return filePos;
		}

		public String getFileSize() {
			return fileSize;
		}

		@Override
		public String toString() {
			// Prints only the id, the local name and path, the length and the position.
			return "Data [fid=" + fid + ", fileNameLocal=" + fileNameLocal + ", filePathLocal="
					+ filePathLocal + ", fileLength=" + fileLength + ", filePos=" + filePos + "]";
		}
	}
}
