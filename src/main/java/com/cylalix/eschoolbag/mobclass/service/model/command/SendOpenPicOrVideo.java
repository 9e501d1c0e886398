package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params opening a picture or video of a board, with the "Request" flag.
 */
public class SendOpenPicOrVideo {
    String boardId;
    String selfId;
    String Request;

    public SendOpenPicOrVideo(String boardId, String selfId, String request) {
        this.boardId = boardId;
        this.selfId = selfId;
        Request = request;
    }
}
