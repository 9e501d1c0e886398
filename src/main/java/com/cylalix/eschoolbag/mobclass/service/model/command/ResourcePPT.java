package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params opening a PPT resource of a board.
 */
public class ResourcePPT {
    private String boardId;
    private String selfId;

    public ResourcePPT(String boardId, String selfId) {
        this.boardId = boardId;
        this.selfId = selfId;
    }
}
