package com.cylalix.eschoolbag.mobclass.ui.answercard;

/**
 * One tappable option of a question: its question type, label (A-J, 对/错 or √/×) and whether it
 * is marked as the right answer.
 */
public class OptionInfo {
    int type;
    String question;
    boolean selected;
    boolean right;

    public OptionInfo(int type, String question, boolean selected, boolean right) {
        this.type = type;
        this.question = question;
        this.selected = selected;
        this.right = right;
    }

    public int getType() {
        return type;
    }

    public String getQuestion() {
        return question;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    @Override
    public String toString() {
        return "OptionInfo{" +
                "type=" + type +
                ", question='" + question + '\'' +
                ", selected=" + selected +
                ", right=" + right +
                '}';
    }
}
