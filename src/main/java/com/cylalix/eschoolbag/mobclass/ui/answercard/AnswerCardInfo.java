/*
 * Models an answer card in three nested levels: the card, its question groups, and each group's
 * questions with their standard answers. Callers build it through the setters and read back
 * groups, questions and answer lists; several fields have setters only and are read just by
 * serialisation and toString.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import java.io.Serializable;
import java.util.List;

/**
 * An answer card as sent to the PC: a time limit in minutes and the question groups (single
 * choice, multiple choice, judge, fill-in, essay), each with its questions and standard answers.
 * Field names are the JSON keys.
 */
public class AnswerCardInfo implements Serializable {
    /**
     * Write-only here: it has a setter but no getter.
     */
    private int LimitTime;
    /**
     * The field shares its name with the nested type; Java reads the generic argument as the type
     * and the bare name as the field.
     */
    private List<QuestionGroups> QuestionGroups;

    public void setLimitTime(int LimitTime) {
        this.LimitTime = LimitTime;
    }

    public List<QuestionGroups> getQuestionGroups() {
        return QuestionGroups;
    }

    public void setQuestionGroups(List<QuestionGroups> QuestionGroups) {
        this.QuestionGroups = QuestionGroups;
    }

    @Override
    public String toString() {
        return "AnswerCardInfo{" +
                "LimitTime=" + LimitTime +
                ", QuestionGroups=" + QuestionGroups +
                '}';
    }

    /**
     * One group holds the questions of one type; GroupType and OptionNum can be read back, while
     * Weight and QuestionItemCount are write-only.
     */
    public static class QuestionGroups implements Serializable {
        private int GroupType;
        private int OptionNum;
        private int Weight;
        private int QuestionItemCount;
        /**
         * Null until setQuestions is called, so getQuestions can return null.
         */
        private List<Questions> Questions;

        public int getGroupType() {
            return GroupType;
        }

        public void setGroupType(int GroupType) {
            this.GroupType = GroupType;
        }

        public int getOptionNum() {
            return OptionNum;
        }

        public void setOptionNum(int OptionNum) {
            this.OptionNum = OptionNum;
        }

        public void setWeight(int Weight) {
            this.Weight = Weight;
        }

        public void setQuestionItemCount(int QuestionItemCount) {
            this.QuestionItemCount = QuestionItemCount;
        }

        public List<Questions> getQuestions() {
            return Questions;
        }

        public void setQuestions(List<Questions> Questions) {
            this.Questions = Questions;
        }

        @Override
        public String toString() {
            return "QuestionGroups{" +
                    "GroupType=" + GroupType +
                    ", OptionNum=" + OptionNum +
                    ", Weight=" + Weight +
                    ", QuestionItemCount=" + QuestionItemCount +
                    ", Questions=" + Questions +
                    '}';
        }

        /**
         * One question: Order is its number, Answers its standard answers and AnswerImgs the image
         * entries of those answers.
         */
        public static class Questions implements Serializable {
            private int Order;
            private List<String> Answers;
            private List<String> AnswerImgs;

            public void setOrder(int Order) {
                this.Order = Order;
            }

            public List<String> getAnswers() {
                return Answers;
            }

            /**
             * Stores the caller's list itself, so later edits to that list show in the card.
             */
            public void setAnswers(List<String> Answers) {
                this.Answers = Answers;
            }

            public List<String> getAnswerImgs() {
                return AnswerImgs;
            }

            public void setAnswerImgs(List<String> AnswerImgs) {
                this.AnswerImgs = AnswerImgs;
            }

            @Override
            public String toString() {
                return "Questions{" +
                        "Order=" + Order +
                        ", Answers=" + Answers +
                        ", AnswerImgs=" + AnswerImgs +
                        '}';
            }
        }
    }
}
