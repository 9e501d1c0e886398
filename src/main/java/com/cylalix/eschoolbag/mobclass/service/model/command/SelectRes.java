package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params selecting one resource of a board.
 */
public class SelectRes {
    private String boardId;
    private String selfId;

    public SelectRes(String boardId, String selfId) {
        this.boardId = boardId;
        this.selfId = selfId;
    }
}
