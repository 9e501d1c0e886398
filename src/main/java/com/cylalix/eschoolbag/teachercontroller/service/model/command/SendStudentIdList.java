/*
 * Wraps a list of student ID strings in a public field that holds the caller's list reference.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.util.List;

public class SendStudentIdList {
    public SendStudentIdList(List<String> studentList) {
        this.studentList = studentList;
    }

    public List<String> studentList;


}
