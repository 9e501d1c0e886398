/*
 * Carries one board ID string, set at construction and with no accessors.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendBoardId<T> {

    public SendBoardId(String boardId) {
        BoardId = boardId;
    }

    String BoardId;
}
