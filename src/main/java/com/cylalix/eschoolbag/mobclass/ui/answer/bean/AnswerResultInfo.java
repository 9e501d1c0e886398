/*
 * Holds one snapshot of a running answer: its state, type, count and start time, the option rows,
 * and the student ids split into those who have submitted and those who have not. It has only
 * getters, so its fields are set only by something that writes them directly.
 */
package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Header 131: the state of the running answer, with the options and who has and has not
 * submitted (student ids start at 1).
 */
public class AnswerResultInfo implements Serializable {
    private int answerState;
    private int answerType;
    private int answerTimes;
    private int answerStartSeconds;
    /**
     * No field is initialised here, so each of these three lists stays null until something sets
     * it; check before iterating.
     */
    private List<AnswerOptionInfo> optionsArr;
    private List<Integer> submittedStudentIdsArr;
    private List<Integer> unSubmitStudentIdsArr;

    public int getAnswerState() {
        return answerState;
    }

    public int getAnswerType() {
        return answerType;
    }

    public int getAnswerTimes() {
        return answerTimes;
    }

    public int getAnswerStartSeconds() {
        return answerStartSeconds;
    }

    public List<AnswerOptionInfo> getOptionsArr() {
        return optionsArr;
    }

    public List<Integer> getSubmittedStudentIdsArr() {
        return submittedStudentIdsArr;
    }

    public List<Integer> getUnSubmitStudentIdsArr() {
        return unSubmitStudentIdsArr;
    }

    /**
     * For logging; the option rows print through AnswerOptionInfo.toString.
     */
    @Override
    public String toString() {
        return "AnswerResultInfo{" +
                "answerState=" + answerState +
                ", answerType=" + answerType +
                ", answerTimes=" + answerTimes +
                ", answerStartSeconds=" + answerStartSeconds +
                ", optionsArr=" + optionsArr +
                ", submittedStudentIdsArr=" + submittedStudentIdsArr +
                ", unSubmitStudentIdsArr=" + unSubmitStudentIdsArr +
                '}';
    }
}
