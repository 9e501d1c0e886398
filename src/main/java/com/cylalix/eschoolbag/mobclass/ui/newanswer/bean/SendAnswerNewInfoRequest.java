package com.cylalix.eschoolbag.mobclass.ui.newanswer.bean;

/**
 * Params of the quick-answer record/restart requests: the answer's id.
 */
public class SendAnswerNewInfoRequest {
    String ClassAnswerId;

    public SendAnswerNewInfoRequest(String classAnswerId) {
        this.ClassAnswerId = classAnswerId;
    }
}
