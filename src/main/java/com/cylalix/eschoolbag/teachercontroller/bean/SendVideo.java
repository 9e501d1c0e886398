/*
 * Describes a file by its name, a total byte count and a per-send byte count, stored as plain
 * values with accessors and a toString.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

public class SendVideo<T> {
	String fileName;
	/**
	 * Both counts are int, so they cannot exceed Integer.MAX_VALUE bytes. Nothing here checks that
	 * onceByteCount is positive or at most totalByteCount.
	 */
	int totalByteCount;
	int onceByteCount;
	public SendVideo(String fileName, int totalByteCount, int onceByteCount) {
		this.fileName = fileName;
		this.totalByteCount = totalByteCount;
		this.onceByteCount = onceByteCount;
	}
	/**
	 * Leaves fileName null and both counts at 0 until the setters are called.
	 */
	public SendVideo() {
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getTotalByteCount() {
		return totalByteCount;
	}
	public void setTotalByteCount(int totalByteCount) {
		this.totalByteCount = totalByteCount;
	}
	public int getOnceByteCount() {
		return onceByteCount;
	}
	public void setOnceByteCount(int onceByteCount) {
		this.onceByteCount = onceByteCount;
	}
	@Override
	public String toString() {
		return "SendVideo [fileName=" + fileName + ", totalByteCount="
				+ totalByteCount + ", onceByteCount=" + onceByteCount + "]";
	}
}
