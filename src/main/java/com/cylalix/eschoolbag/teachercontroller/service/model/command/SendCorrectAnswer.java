/*
 * Pairs a correct-answer string with an int answer type; both are set once at construction and are
 * package-private.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendCorrectAnswer<T> {

    public SendCorrectAnswer(String correctAnswer, int answerType) {
        CorrectAnswer = correctAnswer;
        AnswerType = answerType;
    }

    String CorrectAnswer;

    int AnswerType;
}
