/*
 * Package-private fields with getters only; nothing in this class sets them, so each read returns
 * whatever was filled in from outside, with 0 or null for values never set.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

/**
 * Header 130: the state of the answer round on the PC.
 */
public class StudentAnswer {
    int AnswerState;
    int AnswerSumTimes;
    int CurrentAnswerTimes;
    int QuestionTypes;
    int OptionCount;
    /**
     * Null when never filled; the getter returns this list itself, not a copy.
     */
    List<String> RightAnswerList;

    public int getAnswerState() {
        return AnswerState;
    }

    public int getAnswerSumTimes() {
        return AnswerSumTimes;
    }

    public int getCurrentAnswerTimes() {
        return CurrentAnswerTimes;
    }

    public int getQuestionTypes() {
        return QuestionTypes;
    }

    public int getOptionCount() {
        return OptionCount;
    }

    public List<String> getRightAnswerList() {
        return RightAnswerList;
    }

    @Override
    public String toString() {
        return "StudentAnswer [AnswerState=" + AnswerState + ", AnswerSumTimes=" + AnswerSumTimes
                + ", CurrentAnswerTimes=" + CurrentAnswerTimes + ", QuestionTypes=" + QuestionTypes
                + ", OptionCount=" + OptionCount + ", RightAnswerList=" + RightAnswerList + "]";
    }
}
