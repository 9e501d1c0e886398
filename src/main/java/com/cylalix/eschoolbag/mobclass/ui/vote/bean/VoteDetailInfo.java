package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header 70 (a list of these): one vote with its state, timing, counts and questions. Each
 * question's last option holds the students who have not voted. Field names are the JSON keys.
 */
public class VoteDetailInfo implements Serializable {
    private String ClassVoteId;
    private String ClassVoteTitle;
    private int VoteState;
    private int VoteType;
    private int StartSeconds;
    private int QuestionNum;
    private int VotedNum;
    private int UnvotedNum;
    private List<Questions> Questions = new ArrayList<Questions>();

    public String getClassVoteId() {
        return ClassVoteId;
    }

    public String getClassVoteTitle() {
        return ClassVoteTitle;
    }

    public int getVoteState() {
        return VoteState;
    }

    public int getVoteType() {
        return VoteType;
    }

    public int getStartSeconds() {
        return StartSeconds;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public int getVotedNum() {
        return VotedNum;
    }

    public int getUnvotedNum() {
        return UnvotedNum;
    }

    public List<Questions> getQuestions() {
        return Questions;
    }

    public static class Questions implements Serializable {
        private String Id;
        private String Title;
        private List<Options> Options;

        public String getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public List<Options> getOptions() {
            return Options;
        }

        /**
         * One option and the 1-based ids of the students who chose it.
         */
        public static class Options implements Serializable {
            private String Id;
            private String Title;
            private List<Integer> StudentIds;

            public String getId() {
                return Id;
            }

            public String getTitle() {
                return Title;
            }

            public List<Integer> getStudentIds() {
                return StudentIds;
            }
        }
    }
}
