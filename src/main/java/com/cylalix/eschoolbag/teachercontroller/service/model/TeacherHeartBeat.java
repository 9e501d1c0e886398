/*
 * Carries what a teacher end shares about a class: how students join, class, teacher and subject
 * identity, a command group address, several port numbers, an authorization flag, a software
 * version and the student list. It is a plain holder: the constructors and setters store values
 * without checks and the getters return them unchanged. The no-arg constructor leaves every int at
 * 0, every String and the list null, and isAuthorized true; the full constructor sets all nineteen
 * fields from its arguments.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model;

import com.cylalix.eschoolbag.teachercontroller.service.model.command.studentList;

import java.util.List;

public class TeacherHeartBeat {

	int studentJoinClassType;
	String classId;
	String interactiveId;
	String className;

	String teacherId;
	String teacherName;
	String subjectId;
	String subjectFullName;

	/**
	 * Kept as text; nothing here parses or checks that it is an address.
	 */
	String commandGroupIp;
	/**
	 * All port fields are unchecked ints, so a port that was never set reads as 0 rather than
	 * failing.
	 */
	int comandGroupPort;
	int commandFeedbackReceivePort; // 学生客户端反馈指令申请的端口
	int ternimalTcpCommandListenPort;// 教师端特征指令tcp监听端口
	int ternimalHeartBeatListenPort;//学生接收教师心跳端口
	int remoteControlCommandListenPort;//遥控指令端口
	int remoteControllerListenPort;//遥控器指令回传端口
	int remoteControlCommandListenPort2;//遥控指令端口2
	/**
	 * This initializer only matters for the no-arg constructor; the full constructor replaces it
	 * with its isAuthorized argument, so passing false there turns it off.
	 */
	boolean isAuthorized=true;
	
	String teacherSoftwareVersion;
	
	/**
	 * Stored by reference in the constructor and setter; the getter hands back that same list, so
	 * edits through any of them are shared.
	 */
	List<studentList> studentList;
	
	public TeacherHeartBeat(){
		
	}

	/**
	 * Arguments are positional and eight are ints, seven of them ports, so two swapped ports still
	 * compile; note that remoteControllerListenPort sits between the two
	 * remoteControlCommandListenPort arguments, and keep callers in this exact order.
	 */
	public TeacherHeartBeat(int studentJoinClassType, String classId,
			String interactiveId, String className, String teacherId,
			String teacherName, String subjectId, String subjectFullName,
			String commandGroupIp, int comandGroupPort,
			int commandFeedbackReceivePort, int ternimalTcpCommandListenPort,
			int ternimalHeartBeatListenPort,
			int remoteControlCommandListenPort,int remoteControllerListenPort,int remoteControlCommandListenPort2,
			boolean isAuthorized, List<studentList> studentList,String teacherSoftwareVersion) {
		this.studentJoinClassType = studentJoinClassType;
		this.classId = classId;
		this.interactiveId = interactiveId;
		this.className = className;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.subjectId = subjectId;
		this.subjectFullName = subjectFullName;
		this.commandGroupIp = commandGroupIp;
		this.comandGroupPort = comandGroupPort;
		this.commandFeedbackReceivePort = commandFeedbackReceivePort;
		this.ternimalTcpCommandListenPort = ternimalTcpCommandListenPort;
		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;
		this.remoteControlCommandListenPort = remoteControlCommandListenPort;
		this.remoteControllerListenPort = remoteControllerListenPort;
		this.remoteControlCommandListenPort2 = remoteControlCommandListenPort2;
		this.isAuthorized = isAuthorized;
		this.studentList = studentList;
		this.teacherSoftwareVersion = teacherSoftwareVersion;
	}

	/**
	 * Lists every field except teacherSoftwareVersion, so the version never shows in this text;
	 * the list prints through its own toString.
	 */
	@Override
	public String toString() {
		return "TeacherHeartBeat [studentJoinClassType=" + studentJoinClassType
				+ ", classId=" + classId + ", interactiveId=" + interactiveId
				+ ", className=" + className + ", teacherId=" + teacherId
				+ ", teacherName=" + teacherName + ", subjectId=" + subjectId
				+ ", subjectFullName=" + subjectFullName + ", commandGroupIp="
				+ commandGroupIp + ", comandGroupPort=" + comandGroupPort
				+ ", commandFeedbackReceivePort="
				+ commandFeedbackReceivePort + ", ternimalTcpCommandListenPort="
				+ ternimalTcpCommandListenPort
				+ ", ternimalHeartBeatListenPort=" + ternimalHeartBeatListenPort
				+ ", remoteControlCommandListenPort="
				+ remoteControlCommandListenPort + ", remoteControllerListenPort="
				+ remoteControllerListenPort + ", remoteControlCommandListenPort2="
				+ remoteControlCommandListenPort2 + ", isAuthorized="
				+ isAuthorized + ", studentList=" + studentList + "]";
	}
	
	/**
	 * Accessor for the remote controller return port; it sits apart from the other port accessors
	 * but behaves the same.
	 */
	public int getRemoteControllerListenPort() {
		return remoteControllerListenPort;
	}

	public void setRemoteControllerListenPort(int remoteControllerListenPort) {
		this.remoteControllerListenPort = remoteControllerListenPort;
	}

	public int getStudentJoinClassType() {
		return studentJoinClassType;
	}

	public void setStudentJoinClassType(int studentJoinClassType) {
		this.studentJoinClassType = studentJoinClassType;
	}

	public String getInteractiveId() {
		return interactiveId;
	}

	public void setInteractiveId(String interactiveId) {
		this.interactiveId = interactiveId;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectFullName() {
		return subjectFullName;
	}

	public void setSubjectFullName(String subjectFullName) {
		this.subjectFullName = subjectFullName;
	}

	public String getCommandGroupIp() {
		return commandGroupIp;
	}

	public void setCommandGroupIp(String commandGroupIp) {
		this.commandGroupIp = commandGroupIp;
	}

	public int getComandGroupPort() {
		return comandGroupPort;
	}

	public void setComandGroupPort(int comandGroupPort) {
		this.comandGroupPort = comandGroupPort;
	}

	public int getCommandFeedbackReceivePort() {
		return commandFeedbackReceivePort;
	}

	public void setCommandFeedbackReceivePort(int commandFeedbackReceivePort) {
		this.commandFeedbackReceivePort = commandFeedbackReceivePort;
	}

	public int getTernimalTcpCommandListenPort() {
		return ternimalTcpCommandListenPort;
	}

	public void setTernimalTcpCommandListenPort(int ternimalTcpCommandListenPort) {
		this.ternimalTcpCommandListenPort = ternimalTcpCommandListenPort;
	}

	public int getTernimalHeartBeatListenPort() {
		return ternimalHeartBeatListenPort;
	}

	public void setTernimalHeartBeatListenPort(int ternimalHeartBeatListenPort) {
		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;
	}

	public int getRemoteControlCommandListenPort() {
		return remoteControlCommandListenPort;
	}

	public void setRemoteControlCommandListenPort(
			int remoteControlCommandListenPort) {
		this.remoteControlCommandListenPort = remoteControlCommandListenPort;
	}

	/**
	 * Returns the stored list itself, which is null when the no-arg constructor was used and no
	 * setter has run.
	 */
	public List<studentList> getStudentList() {
		return studentList;
	}

	public void setStudentList(List<studentList> studentList) {
		this.studentList = studentList;
	}

	public int getRemoteControlCommandListenPort2() {
		return remoteControlCommandListenPort2;
	}

	public void setRemoteControlCommandListenPort2(
			int remoteControlCommandListenPort2) {
		this.remoteControlCommandListenPort2 = remoteControlCommandListenPort2;
	}

	/**
	 * Boolean getter in the is-prefix form, with setAuthorized as its setter, so bean-style tools
	 * see a property named authorized.
	 */
	public boolean isAuthorized() {
		return isAuthorized;
	}

	/**
	 * The parameter shares the field's name, so this. is what makes the assignment reach the
	 * field.
	 */
	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}
	
	public String getTeacherSoftwareVersion() {
		return teacherSoftwareVersion;
	}

	/**
	 * Besides the full constructor, this setter is the only way to set the version.
	 */
	public void setTeacherSoftwareVersion(String teacherSoftwareVersion) {
		this.teacherSoftwareVersion = teacherSoftwareVersion;
	}
	
}
