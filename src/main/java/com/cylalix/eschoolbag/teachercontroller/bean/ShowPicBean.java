/*
 * Value holder for one captured item; isPhoto is the only value that can change after
 * construction.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

/**
 * 待上传的一张照片或一段视频。视频的 srcPath 是视频文件，photoPath 是它的缩略图。
 */
public class ShowPicBean {
	private String srcPath;
	private boolean isPhoto;
	private String time;
	private String photoPath;

	/**
	 * Leaves the paths and time null and isPhoto false.
	 */
	public ShowPicBean() {
	}

	public ShowPicBean(String srcPath, boolean isPhoto, String time, String photoPath) {
		this.srcPath = srcPath;
		this.isPhoto = isPhoto;
		this.time = time;
		this.photoPath = photoPath;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public boolean isPhoto() {
		return isPhoto;
	}

	public void setPhoto(boolean isPhoto) {
		this.isPhoto = isPhoto;
	}

	public String getTime() {
		return time;
	}

	public String getPhotoPath() {
		return photoPath;
	}
}
