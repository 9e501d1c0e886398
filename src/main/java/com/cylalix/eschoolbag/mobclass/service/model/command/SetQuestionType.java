package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of the answer mode: question type and, for choice questions, the number of options.
 */
public class SetQuestionType {
    int QuestionTypes;
    Integer OptionCount;

    public SetQuestionType(int questionTypes) {
        QuestionTypes = questionTypes;
    }

    public SetQuestionType(int questionTypes, int optionCount) {
        QuestionTypes = questionTypes;
        OptionCount = optionCount;
    }

    @Override
    public String toString() {
        return "SetQuestionType [QuestionTypes=" + QuestionTypes + ", OptionCount=" + OptionCount + "]";
    }
}
