package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * Vote settings sent with command 931 (SendVoteConfig) or with the vote's images (SendVoteFile):
 * board count, anonymous or named (voteModel), what is voted on (voteType: 0 questions, 1
 * students, 2 groups), how many votes each voter has, and the items.
 */
public class VoteInfo {
    int boardCount;
    int voteModel;
    int voteType;
    int limitVoteCount;
    List<VoteDsp> voteInfo;

    /**
     * Inner, not static, like AnswerInfo.AnswerDsp: built as info.new VoteDsp(...).
     */
    public class VoteDsp {
        String id;
        String name;
        int optionCount;

        public VoteDsp(String id, String name, int optionCount) {
            this.id = id;
            this.name = name;
            this.optionCount = optionCount;
        }
    }

    public void setBoardCount(int boardCount) {
        this.boardCount = boardCount;
    }

    public void setVoteModel(int voteModel) {
        this.voteModel = voteModel;
    }

    public void setVoteType(int voteType) {
        this.voteType = voteType;
    }

    public void setLimitVoteCount(int limitVoteCount) {
        this.limitVoteCount = limitVoteCount;
    }

    public void setVoteInfo(List<VoteDsp> voteInfo) {
        this.voteInfo = voteInfo;
    }
}
