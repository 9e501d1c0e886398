/*
 * Models one quick answer as parsed from the server: the answer's header values, then its
 * questions, each with options and the students who chose each option. The three classes nest one
 * inside another and all implement Serializable, which Java requires of every object in the graph,
 * so a whole answer can be serialized in one piece. There are no setters: values can only be
 * filled in reflectively, as a JSON parser does, and are read through the getters.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Header 90 (a list of these): one quick answer with its state, timing, counts and questions. Each
 * question's last option holds the students who have not answered. Field names are the JSON
 * keys.
 */
public class AnswerDetailInfo implements Serializable {
    private String ClassAnswerId;
    private String ClassAnswerTitle;
    private String CurrentId;
    private int AnswerState;
    private int QuesType;
    private int OptionType;
    private int StartSeconds;
    private int QuestionNum;
    private int AnsweredNum;
    private int UnAnsweredNum;
    /**
     * An instance built by its constructor starts with an empty list rather than null, though a
     * parser may still replace it.
     */
    private List<Questions> Questions = new ArrayList<Questions>();

    public String getClassAnswerId() {
        return ClassAnswerId;
    }

    public String getClassAnswerTitle() {
        return ClassAnswerTitle;
    }

    public String getCurrentId() {
        return CurrentId;
    }

    public int getAnswerState() {
        return AnswerState;
    }

    public int getQuesType() {
        return QuesType;
    }

    public int getOptionType() {
        return OptionType;
    }

    public int getStartSeconds() {
        return StartSeconds;
    }

    public int getQuestionNum() {
        return QuestionNum;
    }

    public int getAnsweredNum() {
        return AnsweredNum;
    }

    public int getUnAnsweredNum() {
        return UnAnsweredNum;
    }

    public List<Questions> getQuestions() {
        return Questions;
    }

    public static class Questions implements Serializable {
        private String Id;
        private String Title;
        private boolean HasRightAnswer;
        private String RightPercent;
        /**
         * Unlike the outer list, RightAnswer and Options have no initial value, so they stay null
         * on an instance whose data lacked them.
         */
        private List<String> RightAnswer;
        private List<Options> Options;

        public String getId() {
            return Id;
        }

        public String getTitle() {
            return Title;
        }

        public boolean isHasRightAnswer() {
            return HasRightAnswer;
        }

        public String getRightPercent() {
            return RightPercent;
        }

        public List<String> getRightAnswer() {
            return RightAnswer;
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
            /**
             * Holds Integer objects, so comparing an entry with an int unboxes it, and a null
             * entry would throw there.
             */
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
