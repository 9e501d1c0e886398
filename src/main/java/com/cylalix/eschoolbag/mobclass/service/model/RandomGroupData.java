package com.cylalix.eschoolbag.mobclass.service.model;

/**
 * Header 165: one group's random pick, the group and the student picked in it.
 */
public class RandomGroupData {
    private String GroupID;
    private String StudentID;

    public String getGroupID() {
        return GroupID;
    }

    public String getStudentID() {
        return StudentID;
    }

    @Override
    public String toString() {
        return "RandomGroupData [GroupID=" + GroupID + ", StudentID=" + StudentID + "]";
    }
}
