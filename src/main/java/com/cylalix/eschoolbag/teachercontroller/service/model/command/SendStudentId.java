/*
 * Carries one student ID string set at construction; unlike SelectedStudentId it has no getter or
 * setter.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendStudentId<T> {

    public SendStudentId(String selectedStudentId) {
        SelectedStudentId = selectedStudentId;
    }

    String SelectedStudentId;
}
