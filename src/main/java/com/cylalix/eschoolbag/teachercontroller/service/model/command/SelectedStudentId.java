/*
 * Carries one selected student ID string, set by the constructor or setter and read back through
 * the getter.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SelectedStudentId<T> {

    public SelectedStudentId(String selectedStudentId) {
        SelectedStudentId = selectedStudentId;
    }

    /**
     * Package-private field, so code outside this package reaches it only through the getter and
     * setter.
     */
    String SelectedStudentId;

    public String getSelectedStudentId() {
        return SelectedStudentId;
    }

    public void setSelectedStudentId(String selectedStudentId) {
        SelectedStudentId = selectedStudentId;
    }
}
