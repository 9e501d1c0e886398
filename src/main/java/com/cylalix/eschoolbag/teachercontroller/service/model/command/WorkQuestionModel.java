/*
 * Describes one question: its ID, its title, the IDs of the students tied to it, and a list of
 * SortStudents groups. The three-argument constructor fills the first three fields; the groups
 * list is set only through setmSortStudents. It is Serializable with serialVersionUID 1L.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorkQuestionModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String QuestionId;
    private String QuestionTitle;
    private List<String> StudentIdList;
    /**
     * Left null by both constructors, so callers must check getmSortStudents for null before
     * iterating it.
     */
    private List<SortStudents> mSortStudents;

    public WorkQuestionModel(String questionId, String questionTitle,
                             List<String> studentIdList) {
        super();
        QuestionId = questionId;
        QuestionTitle = questionTitle;
        StudentIdList = studentIdList;
    }

    /**
     * Leaves every field null; the setters fill them in later.
     */
    public WorkQuestionModel() {
        super();
    }

    public String getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(String questionId) {
        QuestionId = questionId;
    }

    public String getQuestionTitle() {
        return QuestionTitle;
    }

    public void setQuestionTitle(String questionTitle) {
        QuestionTitle = questionTitle;
    }

    public List<String> getStudentIdList() {
        return StudentIdList;
    }

    public void setStudentIdList(List<String> studentIdList) {
        StudentIdList = studentIdList;
    }

    public List<SortStudents> getmSortStudents() {
        return mSortStudents;
    }

    public void setmSortStudents(List<SortStudents> mSortStudents) {
        this.mSortStudents = mSortStudents;
    }
}
