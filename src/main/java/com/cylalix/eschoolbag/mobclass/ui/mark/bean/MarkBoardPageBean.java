package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Header 171: the page the PC's board now shows.
 */
public class MarkBoardPageBean {
    private String currentBoardId;
    private int currentBoardIndex;

    public String getCurrentBoardId() {
        return currentBoardId;
    }

    public int getCurrentBoardIndex() {
        return currentBoardIndex;
    }
}
