package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * Params naming one question of a vote or a quick answer.
 */
public class SendVoteQuestionId {
    String QuestionId;

    public SendVoteQuestionId(String questionId) {
        this.QuestionId = questionId;
    }
}
