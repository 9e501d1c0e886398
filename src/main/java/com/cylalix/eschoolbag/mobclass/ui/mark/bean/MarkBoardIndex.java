package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Params of command 803: turn the PC's board to the page with this id.
 */
public class MarkBoardIndex {
    private String boardId;

    public MarkBoardIndex(String boardId) {
        this.boardId = boardId;
    }
}
