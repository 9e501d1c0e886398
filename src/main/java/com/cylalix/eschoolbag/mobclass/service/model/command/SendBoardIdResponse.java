package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * The board switch re-sent after the PC's module answer: board id, "Response" flag and the modules
 * to close and open.
 */
public class SendBoardIdResponse<T> {
    String BoardId;
    String Response;
    int CloseModule;
    int OpenModule;

    public SendBoardIdResponse(String boardId, String response, int closeModule, int openModule) {
        BoardId = boardId;
        Response = response;
        CloseModule = closeModule;
        OpenModule = openModule;
    }
}
