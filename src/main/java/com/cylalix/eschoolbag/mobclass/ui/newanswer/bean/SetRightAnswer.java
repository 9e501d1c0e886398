package com.cylalix.eschoolbag.mobclass.ui.newanswer.bean;

import java.util.List;

/**
 * Params of SetClassAnswerRightAnswer (1829): the question and its right options (grid indices,
 * or 1/0 for true/false).
 */
public class SetRightAnswer {
    String QuestionId;
    List<Integer> RightAnswer;

    public SetRightAnswer(String questionId, List<Integer> rightAnswer) {
        this.QuestionId = questionId;
        this.RightAnswer = rightAnswer;
    }
}
