/*
 * Records one student's work status: a student ID, a real name, a submitted flag and a separate
 * check flag. It is Serializable with a fixed serialVersionUID.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;

public class StudentWork implements Serializable {
    /**
     * Serialized forms stay compatible only while this value is unchanged; changing it makes older
     * streams fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    private String StudentId;
    private String RealName;
    public StudentWork(String studentId, String realName, boolean isSubmit) {
        super();
        StudentId = studentId;
        RealName = realName;
        IsSubmit = isSubmit;
    }
    private boolean IsSubmit;
    public String getStudentId() {
        return StudentId;
    }
    public void setStudentId(String studentId) {
        StudentId = studentId;
    }
    public String getRealName() {
        return RealName;
    }
    public void setRealName(String realName) {
        RealName = realName;
    }
    public boolean isIsSubmit() {
        return IsSubmit;
    }
    public void setIsSubmit(boolean isSubmit) {
        IsSubmit = isSubmit;
    }
    /**
     * Not set by the constructor, so a new StudentWork starts with this flag false until setCheck
     * is called.
     */
    private boolean isCheck;
    public boolean isCheck() {
        return isCheck;
    }
    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
