/*
 * Holds one answer card's detail as plain Serializable beans: top-level state and counts, a list
 * of QuestionsBean with per-question summary figures, and a list of StudentsBean, each carrying
 * that student's answers as QuestionAnswersBean entries. The classes contain only fields, getters,
 * setters and a toString that prints every field, with nested lists printed through their
 * elements' own toString. No method validates or derives anything. Reference fields stay null
 * until set, and setters keep the reference they are given. Each nested type implements
 * Serializable, so serializing the outer object can reach the whole tree.
 */
package com.cylalix.eschoolbag.mobclass.ui.answercard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization computes one from the class shape; adding
 * or renaming fields then makes earlier serialized instances unreadable by the changed class.
 */
public class AnswerCardDetailInfo implements Serializable{

    private String PushId;
    /**
     * TestState and TimingState are plain ints with no constants or range checks in this class,
     * and StartSeconds has no bound applied.
     */
    private int TestState;
    private boolean IsSupport;
    private boolean CanEditAnswer;
    private int TimingState;
    private int StartSeconds;
    /**
     * Kept as text rather than a number, so this class does no arithmetic or formatting on it; the
     * same holds for the RightPercent fields of the nested beans.
     */
    private String AverageRightPercent;
    /**
     * FinishedNum and TotalNum are independent; nothing here keeps FinishedNum at or below
     * TotalNum or ties TotalNum to the size of Students.
     */
    private int FinishedNum;
    private int TotalNum;
    /**
     * Both lists are null until setQuestions and setStudents run, and the getters then return the
     * same list instances that were passed in, so edits through either reference are shared.
     */
    private List<QuestionsBean> Questions;
    private List<StudentsBean> Students;

    /**
     * Concatenation calls toString on each list, which prints every QuestionsBean and StudentsBean
     * through its own toString; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "AnswerCardDetailInfo{" +
                "PushId='" + PushId + '\'' +
                ", TestState=" + TestState +
                ", IsSupport=" + IsSupport +
                ", CanEditAnswer=" + CanEditAnswer +
                ", TimingState=" + TimingState +
                ", StartSeconds=" + StartSeconds +
                ", AverageRightPercent='" + AverageRightPercent + '\'' +
                ", FinishedNum=" + FinishedNum +
                ", TotalNum=" + TotalNum +
                ", Questions=" + Questions +
                ", Students=" + Students +
                '}';
    }

    public String getPushId() {
        return PushId;
    }

    public void setPushId(String PushId) {
        this.PushId = PushId;
    }

    public int getTestState() {
        return TestState;
    }

    public void setTestState(int TestState) {
        this.TestState = TestState;
    }

    /**
     * isIsSupport and isSupport read the same IsSupport field, and setIsSupport and setSupport
     * both write it, so the two accessor pairs always agree.
     */
    public boolean isIsSupport() {
        return IsSupport;
    }

    public void setIsSupport(boolean IsSupport) {
        this.IsSupport = IsSupport;
    }

    public boolean isSupport() {
        return IsSupport;
    }

    public void setSupport(boolean support) {
        IsSupport = support;
    }

    public boolean isCanEditAnswer() {
        return CanEditAnswer;
    }

    public void setCanEditAnswer(boolean canEditAnswer) {
        CanEditAnswer = canEditAnswer;
    }

    public int getTimingState() {
        return TimingState;
    }

    public void setTimingState(int TimingState) {
        this.TimingState = TimingState;
    }

    public int getStartSeconds() {
        return StartSeconds;
    }

    public void setStartSeconds(int StartSeconds) {
        this.StartSeconds = StartSeconds;
    }

    public String getAverageRightPercent() {
        return AverageRightPercent;
    }

    public void setAverageRightPercent(String AverageRightPercent) {
        this.AverageRightPercent = AverageRightPercent;
    }

    public int getFinishedNum() {
        return FinishedNum;
    }

    public void setFinishedNum(int FinishedNum) {
        this.FinishedNum = FinishedNum;
    }

    public int getTotalNum() {
        return TotalNum;
    }

    public void setTotalNum(int TotalNum) {
        this.TotalNum = TotalNum;
    }

    public List<QuestionsBean> getQuestions() {
        return Questions;
    }

    public void setQuestions(List<QuestionsBean> Questions) {
        this.Questions = Questions;
    }

    public List<StudentsBean> getStudents() {
        return Students;
    }

    public void setStudents(List<StudentsBean> Students) {
        this.Students = Students;
    }


    /**
     * Per-question summary: Order, Type and OptionNum are unchecked ints, AnswerRate is a float
     * and RightPercent is a String.
     */
    public  static class QuestionsBean implements Serializable{

        private int Order;
        private int Type;
        private float AnswerRate;
        private String RightPercent;
        private int OptionNum;
        /**
         * A question can hold both SubjectiveAnswer and ObjectiveAnswer; nothing here makes them
         * exclusive or checks Type against which one is set.
         */
        private SubjectiveAnswerBean SubjectiveAnswer;
        private String ObjectiveAnswer;

        public int getOrder() {
            return Order;
        }

        public void setOrder(int Order) {
            this.Order = Order;
        }

        public int getType() {
            return Type;
        }

        public void setType(int Type) {
            this.Type = Type;
        }

        public float getAnswerRate() {
            return AnswerRate;
        }

        public void setAnswerRate(float AnswerRate) {
            this.AnswerRate = AnswerRate;
        }

        public String getRightPercent() {
            return RightPercent;
        }

        public void setRightPercent(String RightPercent) {
            this.RightPercent = RightPercent;
        }

        public int getOptionNum() {
            return OptionNum;
        }

        public void setOptionNum(int OptionNum) {
            this.OptionNum = OptionNum;
        }

        public SubjectiveAnswerBean getSubjectiveAnswer() {
            return SubjectiveAnswer;
        }

        public void setSubjectiveAnswer(SubjectiveAnswerBean SubjectiveAnswer) {
            this.SubjectiveAnswer = SubjectiveAnswer;
        }

        public String getObjectiveAnswer() {
            return ObjectiveAnswer;
        }

        public void setObjectiveAnswer(String objectiveAnswer) {
            ObjectiveAnswer = objectiveAnswer;
        }

        @Override
        public String toString() {
            return "QuestionsBean{" +
                    "Order=" + Order +
                    ", Type=" + Type +
                    ", AnswerRate=" + AnswerRate +
                    ", RightPercent='" + RightPercent + '\'' +
                    ", OptionNum=" + OptionNum +
                    ", SubjectiveAnswer=" + SubjectiveAnswer +
                    ", ObjectiveAnswer='" + ObjectiveAnswer + '\'' +
                    '}';
        }

        /**
         * Texts and Images are separate lists, and no pairing between their elements is enforced.
         */
        public static class SubjectiveAnswerBean implements Serializable {
            private List<String> Texts;
            private List<String> Images;

            public List<String> getTexts() {
                return Texts;
            }

            public void setTexts(List<String> Texts) {
                this.Texts = Texts;
            }

            public List<String> getImages() {
                return Images;
            }

            public void setImages(List<String> Images) {
                this.Images = Images;
            }

            @Override
            public String toString() {
                return "SubjectiveAnswerBean{" +
                        "Texts=" + Texts +
                        ", Images=" + Images +
                        '}';
            }
        }
    }

    /**
     * One student's entry: id and name as strings, an int Progress, a text RightPercent and the
     * student's per-question answers.
     */
    public static class StudentsBean implements Serializable {

        private String StuId;
        private String StuName;
        private int Progress;
        private String RightPercent;
        /**
         * Declared as ArrayList rather than List, so the stored list is always a concrete
         * ArrayList, which implements Serializable.
         */
        private ArrayList<QuestionAnswersBean> QuestionAnswers;

        public String getStuId() {
            return StuId;
        }

        public void setStuId(String StuId) {
            this.StuId = StuId;
        }

        public String getStuName() {
            return StuName;
        }

        public void setStuName(String StuName) {
            this.StuName = StuName;
        }

        public int getProgress() {
            return Progress;
        }

        public void setProgress(int Progress) {
            this.Progress = Progress;
        }

        public String getRightPercent() {
            return RightPercent;
        }

        public void setRightPercent(String RightPercent) {
            this.RightPercent = RightPercent;
        }

        public ArrayList<QuestionAnswersBean> getQuestionAnswers() {
            return QuestionAnswers;
        }

        public void setQuestionAnswers(ArrayList<QuestionAnswersBean> QuestionAnswers) {
            this.QuestionAnswers = QuestionAnswers;
        }

        @Override
        public String toString() {
            return "StudentsBean{" +
                    "StuId='" + StuId + '\'' +
                    ", StuName='" + StuName + '\'' +
                    ", Progress=" + Progress +
                    ", RightPercent='" + RightPercent + '\'' +
                    ", QuestionAnswers=" + QuestionAnswers +
                    '}';
        }

        /**
         * Has the same Order, Type, OptionNum and answer fields as QuestionsBean but no AnswerRate
         * or RightPercent; because it is a separate class, values move between the two only by
         * copying each field.
         */
        public static class QuestionAnswersBean implements Serializable {

            private int Order;
            private int Type;
            private int OptionNum;
            private SubjectiveAnswerBeanX SubjectiveAnswer;
            private String ObjectiveAnswer;

            public int getOrder() {
                return Order;
            }

            public void setOrder(int Order) {
                this.Order = Order;
            }

            public int getType() {
                return Type;
            }

            public void setType(int Type) {
                this.Type = Type;
            }

            public int getOptionNum() {
                return OptionNum;
            }

            public void setOptionNum(int OptionNum) {
                this.OptionNum = OptionNum;
            }

            public SubjectiveAnswerBeanX getSubjectiveAnswer() {
                return SubjectiveAnswer;
            }

            public void setSubjectiveAnswer(SubjectiveAnswerBeanX SubjectiveAnswer) {
                this.SubjectiveAnswer = SubjectiveAnswer;
            }

            public String getObjectiveAnswer() {
                return ObjectiveAnswer;
            }

            public void setObjectiveAnswer(String ObjectiveAnswer) {
                this.ObjectiveAnswer = ObjectiveAnswer;
            }

            @Override
            public String toString() {
                // Unlike QuestionsBean.toString, this prints ObjectiveAnswer without surrounding
                // quotes.
                return "QuestionAnswersBean{" +
                        "Order=" + Order +
                        ", Type=" + Type +
                        ", OptionNum=" + OptionNum +
                        ", SubjectiveAnswer=" + SubjectiveAnswer +
                        ", ObjectiveAnswer=" + ObjectiveAnswer +
                        '}';
            }

            /**
             * Same shape as QuestionsBean.SubjectiveAnswerBean but a distinct type, so an instance
             * of one cannot be used where the other is expected.
             */
            public static class SubjectiveAnswerBeanX implements Serializable{
                private List<String> Texts;
                private List<String> Images;

                public List<String> getTexts() {
                    return Texts;
                }

                public void setTexts(List<String> Texts) {
                    this.Texts = Texts;
                }

                public List<String> getImages() {
                    return Images;
                }

                public void setImages(List<String> Images) {
                    this.Images = Images;
                }

                @Override
                public String toString() {
                    return "SubjectiveAnswerBeanX{" +
                            "Texts=" + Texts +
                            ", Images=" + Images +
                            '}';
                }
            }
        }
    }
}
