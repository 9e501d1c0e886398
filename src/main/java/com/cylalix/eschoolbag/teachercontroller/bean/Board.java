/*
 * Holds one board-change message in public fields for the JSON mapping, with getters for every
 * field except previousBoardIndex.
 */
package com.cylalix.eschoolbag.teachercontroller.bean;

import java.util.List;

/**
 * 命令头 10：教师端板书变化（Jackson 解析，字段名即 JSON 键）。新增、修改、删除的板书页，页数和当前页。
 */
public class Board {
	public int currentBoardIndex;
	public int previousBoardIndex;
	public int boardCount;
	public String currentBoardId;
	public List<BoardItem> addList;
	public List<BoardItem> modifyList;
	/**
	 * Deleted boards are given only by id, while added and modified ones carry full BoardItem
	 * entries. Any of the three lists stays null when the JSON lacks its key.
	 */
	public List<String> deleteIdList;

	public int getCurrentBoardIndex() {
		return currentBoardIndex;
	}

	public String getCurrentBoardId() {
		return currentBoardId;
	}

	public int getBoardCount() {
		return boardCount;
	}

	public List<BoardItem> getAddList() {
		return addList;
	}

	public List<BoardItem> getModifyList() {
		return modifyList;
	}

	public List<String> getDeleteIdList() {
		return deleteIdList;
	}

	@Override
	public String toString() {
		return "Board [currentBoardIndex=" + currentBoardIndex + ", previousBoardIndex="
				+ previousBoardIndex + ", boardCount=" + boardCount + ", currentBoardId="
				+ currentBoardId + ", addList=" + addList + ", modifyList=" + modifyList
				+ ", deleteIdList=" + deleteIdList + "]";
	}
}
