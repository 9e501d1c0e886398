/*
 * Holds the facts of one board page; being Serializable, it can travel in an Intent or Bundle
 * extra. Apart from the fields' initial values, only boardRotation can change, through
 * setBoardRotation, and toString prints all seven fields for logging.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

import java.io.Serializable;

/**
 * One board page of a MarkBoardBean: its file index (fid), board id, image size in bytes, MD5
 * (the local file name), pixel size and rotation.
 */
public class MarkBoardImageBean implements Serializable {
    private int index;
    private String boardId;
    private int boardImageSize;
    private String boardMD5;
    private int boardWidth;
    private int boardHeight;
    private int boardRotation;

    public int getIndex() {
        return index;
    }

    public String getBoardId() {
        return boardId;
    }

    public int getBoardImageSize() {
        return boardImageSize;
    }

    public String getBoardMD5() {
        return boardMD5;
    }

    public int getBoardWidth() {
        return boardWidth;
    }

    public int getBoardHeight() {
        return boardHeight;
    }

    public int getBoardRotation() {
        return boardRotation;
    }

    /**
     * The only setter, so a page's turn can be stored on the same object that keeps its ids, byte
     * size and pixel size.
     */
    public void setBoardRotation(int boardRotation) {
        this.boardRotation = boardRotation;
    }

    @Override
    public String toString() {
        return "MarkBoardImageBean{" +
                "index=" + index +
                ", boardId='" + boardId + '\'' +
                ", boardImageSize=" + boardImageSize +
                ", boardMD5='" + boardMD5 + '\'' +
                ", boardWidth=" + boardWidth +
                ", boardHeight=" + boardHeight +
                ", boardRotation=" + boardRotation +
                '}';
    }
}
