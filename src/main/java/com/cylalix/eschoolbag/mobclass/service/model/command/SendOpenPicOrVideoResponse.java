package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * SendOpenPicOrVideo re-sent after the PC's module answer, with the modules to close and open.
 */
public class SendOpenPicOrVideoResponse {
    String boardId;
    String selfId;
    String Response;
    int CloseModule;
    int OpenModule;

    public SendOpenPicOrVideoResponse(String boardId, String selfId, String response, int closeModule, int openModule) {
        this.boardId = boardId;
        this.selfId = selfId;
        Response = response;
        CloseModule = closeModule;
        OpenModule = openModule;
    }
}
