package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * One group of the class for the group screens: id, name, and for the random group pick the
 * student picked in it and the state (2 = picked).
 */
public class GroupBean {
    private String groupId;
    private String groupName;
    private String studentName;
    private int status;

    public GroupBean(String groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
