/*
 * Package-private fields with getters for only four of them; previousBoardIndex, modifyList and
 * currentBoardId are read nowhere in this class but toString.
 */
package com.cylalix.eschoolbag.mobclass.model.bean;

import com.cylalix.eschoolbag.teachercontroller.bean.BoardItem;

import java.util.List;

/**
 * Header 10: the PC's boards changed. Boards added (with their index), modified and deleted, the
 * count and the current board.
 */
public class Board {
    int currentBoardIndex;
    int previousBoardIndex;
    int boardCount;
    List<BoardItem> addList;
    List<BoardItem> modifyList;
    /**
     * Deleted boards arrive as ids only, while additions carry whole BoardItem objects.
     */
    List<String> deleteIdList;
    String currentBoardId;

    public int getCurrentBoardIndex() {
        return currentBoardIndex;
    }

    public int getBoardCount() {
        return boardCount;
    }

    /**
     * Returns the list itself, so changes a caller makes show through this object.
     */
    public List<BoardItem> getAddList() {
        return addList;
    }

    public List<String> getDeleteIdList() {
        return deleteIdList;
    }

    @Override
    public String toString() {
        return "Board [currentBoardIndex=" + currentBoardIndex + ", previousBoardIndex="
                + previousBoardIndex + ", boardCount=" + boardCount + ", addList=" + addList
                + ", modifyList=" + modifyList + ", deleteIdList=" + deleteIdList
                + ", currentBoardId=" + currentBoardId + "]";
    }
}
