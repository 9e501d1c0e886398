/*
 * Carries one int score, set at construction and with no accessors.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendScore<T> {

    public SendScore(int score) {
        Score = score;
    }

    int Score;
}
