package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * Params of the vote detail/restart requests (938, 934): the vote's id.
 */
public class SendVoteInfoRequest {
    String ClassVoteId;

    public SendVoteInfoRequest(String classVoteId) {
        this.ClassVoteId = classVoteId;
    }
}
