package com.cylalix.eschoolbag.mobclass.ui.answer.bean;

/**
 * Params of StartAnswer (1801): the answer type and the number of options.
 */
public class SendRequestAnswer {
    int answerType;
    int optionNum;

    public SendRequestAnswer(int answerType, int optionNum) {
        this.answerType = answerType;
        this.optionNum = optionNum;
    }
}
