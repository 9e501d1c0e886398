/*
 * Carries a round number with that round's right answer as one params object; the field names,
 * capitals included, match the keys of the params.
 */
package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params giving the right answer of an answer round.
 */
public class SetResult {
    int CurrentAnswerTimes;
    String CorrectAnswer;

    public SetResult(int currentAnswerTimes, String correctAnswer) {
        CurrentAnswerTimes = currentAnswerTimes;
        CorrectAnswer = correctAnswer;
    }

    @Override
    public String toString() {
        return "SetResult [CurrentAnswerTimes=" + CurrentAnswerTimes + ", CorrectAnswer=" + CorrectAnswer + "]";
    }
}
