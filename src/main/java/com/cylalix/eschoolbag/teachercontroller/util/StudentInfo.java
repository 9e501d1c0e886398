/*
 * Holds one student's roster entry: the ID and name given at construction, a class state the
 * constructor fixes to "OutClass", and four status codes kept as strings. The status codes start
 * at preset values and change only through their setters. Nothing here validates or synchronizes,
 * so any code that shares an instance must coordinate its own updates.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

import android.content.Context;

import com.cylalix.eschoolbag.teachercontroller.service.NetManagerService;

public class StudentInfo{
	String TAG = StudentInfo.class.getSimpleName();
	private String studentID = null;
	private String studentName = null;
	private String classState = null;
	/**
	 * Each status keeps its preset code until a setter replaces it; the setters accept any string,
	 * including null.
	 */
	private String blackScreenStatus = "11";
	private String fileDownLoadStatus = "15";
	private String pushBoardStatus = "30";
	private String mutexStatus = "-1";
	private Context netManagerService = null;
	int i = 1;

	public StudentInfo(final NetManagerService netManagerService,
			String studentID, String studentName) {
		this.studentID = studentID;
		this.studentName = studentName;
		// There is no setter for classState, so getclassState returns "OutClass" for the whole
		// life of every instance.
		this.classState = "OutClass";
		this.netManagerService = netManagerService;

	}

	public String getStudentID() {
		return studentID;
	}

	public String getStudentName() {
		return studentName;
	}

	public String getclassState() {
		return classState;
	}

	public String getblackScreenStatus() {
		return blackScreenStatus;
	}

	public String getfileDownLoadStatus() {
		return fileDownLoadStatus;
	}

	public String getpushBoardStatus() {
		return pushBoardStatus;
	}

	public String getmutexStatus() {
		return mutexStatus;
	}

	public void setStudentID(String studentID) {
		this.studentID = studentID;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public void setblackScreenStatus(String blackScreenStatus) {
		this.blackScreenStatus = blackScreenStatus;
	}

	public void setfileDownLoadStatus(String fileDownLoadStatus) {
		this.fileDownLoadStatus = fileDownLoadStatus;
	}

	public void setpushBoardStatus(String pushBoardStatus) {
		this.pushBoardStatus = pushBoardStatus;
	}

	public void setmutexStatus(String mutexStatus) {
		this.mutexStatus = mutexStatus;
	}
}
