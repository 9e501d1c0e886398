/*
 * Serializable record of a group's id and name together with its StudentWork list; the fields are
 * private and this class declares no accessors or methods.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;
import java.util.List;

/**
 * 一个分组的学生作品提交情况
 */
public class WorkGroup implements Serializable {
	private static final long serialVersionUID = 1L;
	private String GroupId;
	private String GroupName;
	private List<StudentWork> StudentList;
}
