package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * One page image asked for with command 810, by file index and board id.
 */
public class MarkImageRequest {
    private int index;
    private String boardId;

    public MarkImageRequest(int index, String boardId) {
        this.index = index;
        this.boardId = boardId;
    }
}
