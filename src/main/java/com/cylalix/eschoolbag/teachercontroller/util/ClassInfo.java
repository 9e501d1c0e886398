/*
 * Holds the connection and identity details of one class on the teacher side: addresses, ports,
 * class, teacher and subject identifiers and names, a last-live time and an authorization flag.
 * Instances are filled either by the full constructor or by the setters, cleared with reset, and
 * compared with eqs on class ID, class name and class IP.
 */
package com.cylalix.eschoolbag.teachercontroller.util;

public class ClassInfo {

	private String classIp;// 教师端ip
	private int connectType;// 教师端连接类型
	private String classID;// 班级编号
	private String teacherID;// 教师工号
	private String teacherName;// 教师姓名
	private String className;// 班级名字
	private String subjectID;// 科目id
	private String subjectName;// 科目名称

	/**
	 * Kept apart from classIp with its own setter; nothing here keeps the two addresses in step.
	 */
	private String classCommandIP;// 教师端ip
	private int classCommandPort;// 班级命令端口
	private int studentCommandUDPPort;// 学生命令udp端口
	private int studentCommandTCPPort;// 学生命令tcp端口
	private int studentHeartBeatUDPPort;// 学生心跳包udp端口
	private int ternimalHeartBeatListenPort;// 终端心跳监听端口

	private int remoteControllerListenPort;
	
	private int remoteControllerListenPort2;

	/**
	 * Starts at 0 with the no-argument constructor, but at -1 with the full constructor and after
	 * reset.
	 */
	private long lastLiveTime;
	
	//判断教师端授权
	private boolean isAuthorized = true;

	/**
	 * Leaves every string null and every number 0, unlike reset, which stores -1 in the numbers it
	 * clears.
	 */
	public ClassInfo() {
		super();
	}

	/**
	 * Parameters run classID, className, teacherID, which differs from the field declaration
	 * order. Since all three are strings, passing them in field order still compiles but silently
	 * swaps class name and teacher ID.
	 */
	public ClassInfo(String classIp, int connectType, String classID,
			String className, String teacherID, String teacherName,
			String subjectID, String subjectName, String classCommandIP,
			int classCommandPort, int studentCommandUDPPort,
			int studentCommandTCPPort, int studentHeartBeatUDPPort,
			int ternimalHeartBeatListenPort, int remoteControllerListenPort,
			int remoteControllerListenPort2,  boolean isAuthorized) {
		super();
		this.classIp = classIp;
		this.connectType = connectType;
		this.classID = classID;
		this.className = className;
		this.teacherID = teacherID;
		this.teacherName = teacherName;
		this.subjectID = subjectID;
		this.subjectName = subjectName;
		this.classCommandIP = classCommandIP;
		this.classCommandPort = classCommandPort;
		this.studentCommandUDPPort = studentCommandUDPPort;
		this.studentCommandTCPPort = studentCommandTCPPort;
		this.studentHeartBeatUDPPort = studentHeartBeatUDPPort;
		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;
		this.remoteControllerListenPort = remoteControllerListenPort;
		this.remoteControllerListenPort2 = remoteControllerListenPort2;
		this.isAuthorized = isAuthorized;
		this.lastLiveTime = -1;
	}

	/**
	 * Sets the strings to null and connectType, the command and heartbeat ports and lastLiveTime
	 * to -1. It keeps the terminal heartbeat port, both remote controller ports and the
	 * authorization flag as they were.
	 */
	public void reset() {

		classIp = null;
		connectType = -1;
		classID = null;
		className = null;
		teacherID = null;
		teacherName = null;
		subjectID = null;
		subjectName = null;
		classCommandIP = null;
		classCommandPort = -1;
		studentCommandUDPPort = -1;
		studentCommandTCPPort = -1;
		studentHeartBeatUDPPort = -1;
		lastLiveTime = -1;
	}

	/**
	 * Returns false for null. Otherwise class ID, class name and class IP must all match by
	 * equals, and this object's three fields must be non-null because equals is called on them.
	 */
	public boolean eqs(ClassInfo classInfo) {
		return (classInfo != null && this.classID.equals(classInfo.getClassID())
				&& this.className.equals(classInfo.getClassName()) && this.classIp
			.equals(classInfo.getClassIp()));
	}

	@Override
	public String toString() {
		// Builds connectType, teacherID, teacherName, an empty field, classID, className, classIp,
		// the student TCP command port and the heartbeat UDP port. Splitting on commas gives nine
		// fields with the fourth empty, and null fields print as "null".
		return new StringBuilder(connectType + ",").append(teacherID + ",").append(teacherName + ",")
				.append(","+ classID + ",").append(className + ",").append(classIp + ",")
				.append(studentCommandTCPPort + ",").append(studentHeartBeatUDPPort).toString();
	}

	public String getClassIp() {
		return classIp;
	}

	public int getConnectType() {
		return connectType;
	}

	public String getClassID() {
		return classID;
	}

	public String getClassName() {
		return className;
	}

	public String getTeacherID() {
		return teacherID;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public String getSubjectID() {
		return subjectID;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public String getClassCommandIP() {
		return classCommandIP;
	}

	public int getClassCommandPort() {
		return classCommandPort;
	}

	public int getStudentCommandUDPPort() {
		return studentCommandUDPPort;
	}

	public int getStudentCommandTCPPort() {
		return studentCommandTCPPort;
	}

	public int getStudentHeartBeatUDPPort() {
		return studentHeartBeatUDPPort;
	}

	public long getLastLiveTime() {
		return lastLiveTime;
	}

	public void setClassIp(String classIp) {
		this.classIp = classIp;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setTeacherID(String teacherID) {
		this.teacherID = teacherID;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public void setSubjectID(String subjectID) {
		this.subjectID = subjectID;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public void setClassCommandIP(String classCommandIP) {
		this.classCommandIP = classCommandIP;
	}

	public void setClassCommandPort(int classCommandPort) {
		this.classCommandPort = classCommandPort;
	}

	public void setStudentCommandUDPPort(int studentCommandUDPPort) {
		this.studentCommandUDPPort = studentCommandUDPPort;
	}

	public void setStudentCommandTCPPort(int studentCommandTCPPort) {
		this.studentCommandTCPPort = studentCommandTCPPort;
	}

	public void setStudentHeartBeatUDPPort(int studentHeartBeatUDPPort) {
		this.studentHeartBeatUDPPort = studentHeartBeatUDPPort;
	}

	/**
	 * The only way to store a real value here; the full constructor and reset both store -1.
	 */
	public void setLastLiveTime(long lastLiveTime) {
		this.lastLiveTime = lastLiveTime;
	}

	public int getTernimalHeartBeatListenPort() {
		return ternimalHeartBeatListenPort;
	}

	public void setTernimalHeartBeatListenPort(int ternimalHeartBeatListenPort) {
		this.ternimalHeartBeatListenPort = ternimalHeartBeatListenPort;
	}

	public int getRemoteControllerListenPort() {
		return remoteControllerListenPort;
	}

	public void setRemoteControllerListenPort(int remoteControllerListenPort) {
		this.remoteControllerListenPort = remoteControllerListenPort;
	}

	public int getRemoteControllerListenPort2() {
		return remoteControllerListenPort2;
	}

	public void setRemoteControllerListenPort2(int remoteControllerListenPort2) {
		this.remoteControllerListenPort2 = remoteControllerListenPort2;
	}

	public boolean isAuthorized() {
		return isAuthorized;
	}

	public void setAuthorized(boolean isAuthorized) {
		this.isAuthorized = isAuthorized;
	}

}
