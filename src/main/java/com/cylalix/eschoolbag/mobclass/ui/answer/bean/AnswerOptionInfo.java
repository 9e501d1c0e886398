package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One option of an answer result: its name, whether it is a right answer and the ids of the
 * students who chose it. The screens also build rows of it with a count and the class total.
 */
public class AnswerOptionInfo implements Serializable {
    private String optionName;
    private boolean rightOption;
    private List<Integer> studentIds = new ArrayList<Integer>();
    private int num;
    private int total;

    public AnswerOptionInfo(String optionName, boolean rightOption, int num, int total) {
        this.optionName = optionName;
        this.rightOption = rightOption;
        this.num = num;
        this.total = total;
    }

    public String getOptionName() {
        return optionName;
    }

    public boolean isRightOption() {
        return rightOption;
    }

    public void setRightOption(boolean rightOption) {
        this.rightOption = rightOption;
    }

    public List<Integer> getStudentIds() {
        return studentIds;
    }

    public int getNum() {
        return num;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "AnswerOptionInfo{" +
                "optionName='" + optionName + '\'' +
                ", rightOption=" + rightOption +
                ", studentIds=" + studentIds +
                ", num=" + num +
                ", total=" + total +
                '}';
    }
}
