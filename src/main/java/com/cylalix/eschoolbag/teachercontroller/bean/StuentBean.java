/*
 * Serializable holder with public fields, so it can travel in a list inside an Intent.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.io.Serializable;

/**
 * 一个学生某道题的作品，作为 Intent 的 "arrayList" 传给作品查看页
 */
public class StuentBean implements Serializable {
	/**
	 * A fixed version id keeps the serialized form readable for as long as the fields match.
	 */
	private static final long serialVersionUID = 1L;
	public String questionId;
	public String studentID;
	public String studentName;
	public String answerThumbImagePath;
}
