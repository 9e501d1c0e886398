/*
 * Groups an interactive id, a client-count limit and a list of studentList entries for one class,
 * with plain accessors and a toString.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model;

import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.List;

public class ClassDetailedInfo {

	String interactiveId;
	int maxClientCount;
	/**
	 * The constructor and setter keep the caller's list itself, not a copy, so later changes made
	 * through that list show through here.
	 */
	List<studentList> StudentInfoList;

	public ClassDetailedInfo(String interactiveId, int maxClientCount,
			List<studentList> studentList) {
		this.interactiveId = interactiveId;
		this.maxClientCount = maxClientCount;
		this.StudentInfoList = studentList;
	}

	public String getInteractiveId() {
		return interactiveId;
	}

	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
	}

	public int getMaxClientCount() {
		return maxClientCount;
	}

	public void setMaxClientCount(int maxClientCount) {
		this.maxClientCount = maxClientCount;
	}

	/**
	 * Exposes the StudentInfoList field under the name studentList; the setter below uses the same
	 * name.
	 */
	public List<studentList> getStudentList() {
		return StudentInfoList;
	}

	public void setStudentList(List<studentList> studentList) {
		this.StudentInfoList = studentList;
	}

	@Override
	public String toString() {
		return "RequestClassDetailInfo [interactiveId=" + interactiveId
				+ ", maxClientCount=" + maxClientCount + ", studentList="
				+ StudentInfoList + "]";
	}
}
