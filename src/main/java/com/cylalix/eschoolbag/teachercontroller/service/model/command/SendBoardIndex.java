/*
 * Carries one int board index, set at construction; the field has no accessor.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendBoardIndex<T> {

    public SendBoardIndex(int boardIndex) {
        BoardIndex = boardIndex;
    }

    int BoardIndex;
}
