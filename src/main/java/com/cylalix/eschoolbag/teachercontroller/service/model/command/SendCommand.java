/*
 * Bundles the values one command may carry: a student ID, a correct answer, a score, board and
 * group indexes, image bytes and an hour-minute-second time.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendCommand<T> {

    /**
     * Leaves every int at zero and the two strings and the byte array null.
     */
    public SendCommand(){}

    public SendCommand(String selectedStudentId, String correctAnswer, int score, int boardIndex, byte[] imageBytes,
            int hour, int min, int sec, int groupIndex) {
        SelectedStudentId = selectedStudentId;
        CorrectAnswer = correctAnswer;
        Score = score;
        BoardIndex = boardIndex;
        // Stores the caller's array itself, so later writes to that array change this object's
        // bytes.
        ImageBytes = imageBytes;
        Hour = hour;
        Min = min;
        Sec = sec;
        GroupIndex = groupIndex;
    }

    int Hour;
    int Min;
    int Sec;

    int BoardIndex;

    String SelectedStudentId;

    String CorrectAnswer;

    int Score;

    int GroupIndex;

    byte[] ImageBytes;

}
