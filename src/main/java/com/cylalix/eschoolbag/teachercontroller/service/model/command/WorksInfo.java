/*
 * Holds a multi-question work: the current question index, the total question count, a
 * receive-status flag for the current question, and the per-question WorkQuestionModel list.
 * Written carries the same first three values, but it has no list and is not Serializable.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.io.Serializable;
import java.util.List;

public class WorksInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Stores all values as given. Nothing ties currentQuestionIndex to questionSum or to the list
     * size, so callers must keep the index in range themselves.
     */
    public WorksInfo(int currentQuestionIndex, int questionSum, boolean currentQuestionReceiveStatus, List<WorkQuestionModel> workDataModel) {
        super();
        CurrentQuestionIndex = currentQuestionIndex;
        QuestionSum = questionSum;
        CurrentQuestionReceiveStatus = currentQuestionReceiveStatus;
        WorkDataModel = workDataModel;
    }

    private int CurrentQuestionIndex;
    private int QuestionSum;
    private boolean CurrentQuestionReceiveStatus;
    /**
     * Held by reference, so changing the caller's list after construction changes this object too.
     */
    private List<WorkQuestionModel> WorkDataModel;

    public int getCurrentQuestionIndex() {
        return CurrentQuestionIndex;
    }

    public void setCurrentQuestionIndex(int currentQuestionIndex) {
        CurrentQuestionIndex = currentQuestionIndex;
    }

    public int getQuestionSum() {
        return QuestionSum;
    }

    public void setQuestionSum(int questionSum) {
        QuestionSum = questionSum;
    }

    public boolean isCurrentQuestionReceiveStatus() {
        return CurrentQuestionReceiveStatus;
    }

    public void setCurrentQuestionReceiveStatus(boolean currentQuestionReceiveStatus) {
        CurrentQuestionReceiveStatus = currentQuestionReceiveStatus;
    }

    public List<WorkQuestionModel> getWorkDataModel() {
        return WorkDataModel;
    }

    public void setWorkDataModel(List<WorkQuestionModel> workDataModel) {
        WorkDataModel = workDataModel;
    }
}
