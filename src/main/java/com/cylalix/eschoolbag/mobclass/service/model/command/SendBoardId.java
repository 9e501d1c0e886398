package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of a board switch request: the board id and the "Request" flag.
 */
public class SendBoardId {
    public String BoardId;
    String Request;

    public SendBoardId(String boardId, String request) {
        BoardId = boardId;
        Request = request;
    }
}
