/*
 * Holds the current question index, the total question count and a receive-status flag for the
 * current question. These are exposed both as public fields and through getters and setters.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class Written {

    /**
     * Public and mutable, so direct writes skip the setters; both paths change the same values.
     */
    public int CurrentQuestionIndex;
    public int QuestionSum;
    public boolean CurrentQuestionReceiveStatus;

    /**
     * Does not check that currentQuestionIndex is below questionSum; for example, index 5 with a
     * sum of 3 is stored unchanged.
     */
    public Written(int currentQuestionIndex, int questionSum, boolean currentQuestionReceiveStatus) {
        super();
        CurrentQuestionIndex = currentQuestionIndex;
        QuestionSum = questionSum;
        CurrentQuestionReceiveStatus = currentQuestionReceiveStatus;
    }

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

}
