package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Params of command 807. Type 0 undoes the stroke with pathSort, type 1 clears the page.
 */
public class MarkCanvasClean {
    private int type;
    private String boardId;
    private int pathSort;

    public MarkCanvasClean(int type, String boardId) {
        this.type = type;
        this.boardId = boardId;
    }

    public void setPathSort(int pathSort) {
        this.pathSort = pathSort;
    }
}
