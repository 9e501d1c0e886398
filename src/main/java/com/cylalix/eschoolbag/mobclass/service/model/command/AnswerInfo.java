/*
 * Describes an answer session: a board count, question type, option type, send type and a list of
 * AnswerDsp entries, each with an id, a name and an option count.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

public class AnswerInfo {
    int boardCount;
    int questionType;
    int optionType;
    /**
     * Neither constructor sets this, so it stays 0 unless setSendType is called.
     */
    int sendType;
    
    /**
     * The field is public as well as exposed by the getter and setter, so callers may replace or
     * change the list directly.
     */
    public List<AnswerDsp> answerInfo;

    /**
     * An inner, non-static class, so each instance needs an enclosing AnswerInfo and is created as
     * info.new AnswerDsp(...).
     */
    public class AnswerDsp {
        String id;
        String name;
        int optionCount;

        /**
         * The third argument is stored as the option count that getVoteOptionCount returns.
         */
        public AnswerDsp(String id, String name, int type) {
            this.id = id;
            this.name=name;
            this.optionCount=type;
        }
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
        public int getVoteOptionCount() {
            return optionCount;
        }

        public void setVoteOptionCount(int type) {
            this.optionCount = type;
        }
    }

    public AnswerInfo(){
    }
    public AnswerInfo(int boardCount, int questionType, int optionType, List<AnswerDsp> lists) {
        this.boardCount=boardCount;
        this.questionType=questionType;
        this.optionType=optionType;
        this.answerInfo=lists;
    }
    
    public int getBoardCount() {
        return boardCount;
    }

    public void setBoardCount(int boardCount) {
        this.boardCount = boardCount;
    }
    
    public int getQuestionType() {
        return questionType;
    }

    public void setQuestionType(int questionType) {
        this.questionType = questionType;
    }
    
    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }
    
    public int getSendType() {
        return sendType;
    }
    
    public void setSendType(int id) {
        this.sendType = id;
    }

    public List<AnswerDsp> getAnswerInfo() {
        return answerInfo;
    }

    public void setAnswerInfo(List<AnswerDsp> lists) {
        this.answerInfo = lists;
    }
}
