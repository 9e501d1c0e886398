package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params asking how many students answered in the given round.
 */
public class CheckAnswer {
    private int CurrentAnswerTimes;

    public CheckAnswer(int currentAnswerTimes) {
        CurrentAnswerTimes = currentAnswerTimes;
    }
}
