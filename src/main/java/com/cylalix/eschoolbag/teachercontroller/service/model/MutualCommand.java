package com.cylalix.eschoolbag.teachercontroller.service.model;

/**
 * Int command codes from 0 to 7; None is 0, the same value an unset int field holds.
 */
public class MutualCommand {
	public static final int None = 0;
	public static final int QuitClassroom = 1;
	public static final int AllVote = 2;
	public static final int UniqueVote = 3;
	public static final int RemoteControl = 4;
	public static final int MonitStudent = 5;
	public static final int StudentShow = 6;
	public static final int TeacherShow = 7;
}
