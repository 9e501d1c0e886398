/*
 * Pairs a group name with a list of studentList entries. The list reference is stored and returned
 * without copying, so a change made through the caller's list or through getStudents shows up in
 * both places.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.List;

/**
 * 学生分组
 */
public class StudentGroup {
	private String groupName;
	private List<studentList> students;

	public StudentGroup() {
	}

	public StudentGroup(String groupName, List<studentList> students) {
		this.groupName = groupName;
		this.students = students;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<studentList> getStudents() {
		return students;
	}

	public void setStudents(List<studentList> students) {
		this.students = students;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, so each student's toString appears in the
		// output, and an unset list prints as "null".
		return "StudentGroup [groupName=" + groupName + ", students="
				+ students + "]";
	}

}
