/*
 * Holds one classroom heartbeat from the teacher side as a serializable value object. It carries
 * class, teacher and subject identity, the multicast address and the ports a terminal uses,
 * authorization and remote-control settings, and a student list. It is filled either positionally
 * through the full constructor or from a TeacherHeartBeat protobuf message, which copies the
 * message's fields and fills the rest with defaults. After that, fields are read and changed
 * through getters and setters. Only the class-name and teacher-name getters add behaviour, turning
 * a null into an empty string, and no method checks ranges, so ports and type codes keep whatever
 * value they were given.
 */
package com.cylalix.eschoolbag.mobclass.service.heartbeat.bean;

import com.cylalix.eschoolbag.mobclass.model.protobuf.TeacherHeartBeatProtos;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassHeartBeatBean implements Serializable {

    int studentJoinClassType;//学生加入课堂类类型
    String classId;
    String interactiveId;
    String className;
    String teacherId;
    String teacherName;
    String subjectId;
    String subjectFullName;
    String commandGroupIp;//exe传送教师机命令的组播地址
    int comandGroupPort;//exe传送教师机命令的组播端口
    int commandFeedbackReceivePort;//学生Pad接收反馈命令的端口
    int ternimalTcpCommandListenPort;//学生机接收socket连接端口

    int ternimalHeartBeatListenPort;//终端机心跳接收端口号
    int remoteControlCommandListenPort;//学生机接收遥控器命令端口号
    int remoteControllerListenPort;//电子黑板接收遥控器连接端口号
    int remoteControlCommandListenPort2;//学生机接收遥控器命令端口号
    int reservedListenPort1;//预留的监听端口

    /**
     * The accessor pair is isAuthorized() and setAuthorized(), so bean-style tools see this as a
     * property named authorized.
     */
    boolean isAuthorized;

    /**
     * Stored by reference: the full constructor and the setter keep the caller's list without
     * copying, so later changes to that list show up here. The protobuf constructor starts it as a
     * new empty list, so students are never taken from the message.
     */
    List<ClassHeartBeatStudentBean> studentList;

    String teacherSoftwareVersion;

    int teacherLoginType;
    /**
     * Starts at 0 for the no-argument constructor; both other constructors overwrite it with their
     * argument.
     */
    private int remoteControlType = 0;
    private String courseNum;
    private String remoteControlPincode;
    private String authorityCode;
    private String answertype;
    /**
     * Leaves every reference field null, every int 0 and isAuthorized false, so a bean built here
     * must be filled through its setters.
     */
    public ClassHeartBeatBean() {}
    /**
     * Copies the heartbeat message through the full constructor. Four ports are not taken from the
     * message: commandFeedbackReceivePort, ternimalTcpCommandListenPort,
     * remoteControllerListenPort and remoteControlCommandListenPort2. They are passed as 0, and
     * the student list is passed as a new empty ArrayList, so they stay 0 or empty until a setter
     * changes them.
     */
    public ClassHeartBeatBean(TeacherHeartBeatProtos.TeacherHeartBeat teacher) {
        // Arguments are positional and must follow the 26-parameter order of the constructor
        // below. For example, the 11th and 12th slots are the feedback and TCP command ports (both
        // 0 here), and the 15th and 16th are the controller port and the second remote command
        // port (also 0).
        this(teacher.getStudentJoinClassType(), teacher.getClassId(),
                teacher.getInteractiveId(), teacher.getClassName(),
                teacher.getTeacherId(), teacher.getTeacherName(),
                teacher.getSubjectId(), teacher.getSubjectFullName(), teacher.getCommandGroupIp(),
                teacher.getComandGroupPort(), 0, 0,
                teacher.getTernimalHeartBeatListenPort(), teacher.getRemoteControlCommandListenPort(),
                0, 0, teacher.getReservedListenPort1(), teacher.getIsAuthorized(),
                new ArrayList<ClassHeartBeatStudentBean>(), teacher.getTeacherSoftwareVersion(),
                teacher.getTeacherLoginType(), teacher.getRemoteControlType(), teacher.getCourseNum()
                , teacher.getRemoteControlPinCode(), teacher.getAuthorityCode(), teacher.getAnswertype());
    }

    /**
     * Assigns each of the 26 arguments to its field with no validation and no copying. Many
     * neighbouring parameters share the type int or String, so a swapped pair of ports or ids
     * compiles without error; callers must keep this exact order.
     */
    public ClassHeartBeatBean(int studentJoinClassType, String classId,
                              String interactiveId, String className, String teacherId,
                              String teacherName, String subjectId, String subjectFullName,
                              String commandGroupIp, int comandGroupPort, int commandFeedbackReceivePort,
                              int ternimalTcpCommandListenPort, int ternimalHeartBeatListenPort, int remoteControlCommandListenPort,
                              int remoteControllerListenPort, int remoteControlCommandListenPort2,
                              int reservedListenPort1, boolean isAuthorized, List<ClassHeartBeatStudentBean> studentList,
                              String teacherSoftwareVersion, int teacherLoginType, int remoteControlType,
                              String courseNum, String remoteControlPinCode, String authorityCode, String answertype) {
        super();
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
        this.reservedListenPort1 = reservedListenPort1;
        this.isAuthorized = isAuthorized;
        this.studentList = studentList;
        this.teacherSoftwareVersion = teacherSoftwareVersion;
        this.teacherLoginType = teacherLoginType;
        // These two go through their setters while the rest are assigned directly. The setters
        // only assign, so the effect is the same, but a subclass overriding them would be called
        // here during construction.
        this.setRemoteControlType(remoteControlType);
        this.setCourseNum(courseNum);
        this.remoteControlPincode = remoteControlPinCode;
        this.authorityCode = authorityCode;
        this.answertype = answertype;
    }

    @Override
    public String toString() {
        // Builds a debug string of the fields up to remoteControlType, in declaration order, with
        // the student list printed through its own toString under the label
        // ClassHeartBeatStudentBean. teacherSoftwareVersion, teacherLoginType, courseNum,
        // remoteControlPincode, authorityCode and answertype are not included.
        return "ClassHeartBeatBean [studentJoinClassType="
                + studentJoinClassType + ", classId=" + classId
                + ", interactiveId=" + interactiveId + ", className="
                + className + ", teacherId=" + teacherId + ", teacherName="
                + teacherName + ", subjectId=" + subjectId
                + ", subjectFullName=" + subjectFullName + ", commandGroupIp="
                + commandGroupIp + ", comandGroupPort=" + comandGroupPort
                + ", commandFeedbackReceivePort="
                + commandFeedbackReceivePort
                + ", ternimalTcpCommandListenPort="
                + ternimalTcpCommandListenPort
                + ", ternimalHeartBeatListenPort="
                + ternimalHeartBeatListenPort
                + ", remoteControlCommandListenPort="
                + remoteControlCommandListenPort
                + ", remoteControllerListenPort=" + remoteControllerListenPort
                + ", remoteControlCommandListenPort2="
                + remoteControlCommandListenPort2 + ", reservedListenPort1="
                + reservedListenPort1 + ", isAuthorized=" + isAuthorized
                + ", ClassHeartBeatStudentBean=" + studentList
                + ", remoteControlType=" + remoteControlType + "]";
    }

    public int getRemoteControllerListenPort() {
        return remoteControllerListenPort;
    }

    /**
     * This port is not taken from the protobuf message, so it stays 0 in beans built from a
     * heartbeat until it is set here.
     */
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
        // Replaces a null name with an empty string and stores it back, so after the first call
        // the field itself is non-null and callers can concatenate or compare without a null
        // check. setClassName(null) brings the null back until the next get.
        if (null == className) {
            className = "";
        }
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
        // Same null-to-empty replacement as getClassName, also written back into the field on
        // first read.
        if (teacherName == null) {
            teacherName = "";
        }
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
     * Returns the stored list itself, not a copy, so adding or removing through it changes this
     * bean's students.
     */
    public List<ClassHeartBeatStudentBean> getStudentList() {
        return studentList;
    }

    public void setStudentList(List<ClassHeartBeatStudentBean> studentList) {
        this.studentList = studentList;
    }

    public int getRemoteControlCommandListenPort2() {
        return remoteControlCommandListenPort2;
    }

    public void setRemoteControlCommandListenPort2(
            int remoteControlCommandListenPort2) {
        this.remoteControlCommandListenPort2 = remoteControlCommandListenPort2;
    }

    public int getReservedListenPort1() {
        return reservedListenPort1;
    }

    public void setReservedListenPort1(int reservedListenPort1) {
        this.reservedListenPort1 = reservedListenPort1;
    }


    public boolean isAuthorized() {
        return isAuthorized;
    }


    public void setAuthorized(boolean isAuthorized) {
        this.isAuthorized = isAuthorized;
    }

    public String getTeacherSoftwareVersion() {
        return teacherSoftwareVersion;
    }

    public void setTeacherSoftwareVersion(String teacherSoftwareVersion) {
        this.teacherSoftwareVersion = teacherSoftwareVersion;
    }


    public void setTeacherLoginType(int teacherLoginType) {
        this.teacherLoginType = teacherLoginType;
    }


    public int getTeacherLoginType() {
        return teacherLoginType;
    }

    public int getRemoteControlType() {
        return remoteControlType;
    }

    public void setRemoteControlType(int remoteControlType) {
        this.remoteControlType = remoteControlType;
    }

    public String getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(String courseNum) {
        this.courseNum = courseNum;
    }

    public String getRemoteControlPincode() {
        return remoteControlPincode;
    }

    public void setRemoteControlPincode(String remoteControlPincode) {
        this.remoteControlPincode = remoteControlPincode;
    }

    public String getAuthorityCode() {
        return authorityCode;
    }

    public void setAuthorityCode(String authorityCode) {
        this.authorityCode = authorityCode;
    }
    public String getAnswertype() {
        return answertype;
    }

    public void setAnswertype(String answertype) {
        this.answertype = answertype;
    }
}
