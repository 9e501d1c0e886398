/*
 * Data holder for a marking-board session: the current board's id and index, a guid, two listener
 * ports, a version number and the list of per-board image beans, with plain accessors.
 */
package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

import java.util.List;

public class MarkBoardBean {
    private String currentBoardId;
    private int currentBoardIndex;
    private String guid;
    private int imageListenerPort;
    private int operationListenerPort;
    private int version;
    /**
     * Set only through setDataList, which stores the caller's list reference, so outside changes
     * to that list show here.
     */
    private List<MarkBoardImageBean> dataList;

    public String getCurrentBoardId() {
        return currentBoardId;
    }

    public void setCurrentBoardId(String currentBoardId) {
        this.currentBoardId = currentBoardId;
    }

    public int getCurrentBoardIndex() {
        return currentBoardIndex;
    }

    public void setCurrentBoardIndex(int currentBoardIndex) {
        this.currentBoardIndex = currentBoardIndex;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public int getImageListenerPort() {
        return imageListenerPort;
    }

    public void setImageListenerPort(int imageListenerPort) {
        this.imageListenerPort = imageListenerPort;
    }

    public int getOperationListenerPort() {
        return operationListenerPort;
    }

    public void setOperationListenerPort(int operationListenerPort) {
        this.operationListenerPort = operationListenerPort;
    }

    public List<MarkBoardImageBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<MarkBoardImageBean> dataList) {
        this.dataList = dataList;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Updates every entry whose board id matches, not just the first, and truncates the angle to
     * int, so 89.7 becomes 89; dataList and boardId must be non-null.
     */
    public void setBoardRotation(String boardId, float rotation) {
        for (int i = 0; i < dataList.size(); i++) {
            if (boardId.equals(dataList.get(i).getBoardId())) {
                dataList.get(i).setBoardRotation((int) rotation);
            }
        }
    }

    @Override
    public String toString() {
        // Each image bean is printed through the list's own toString.
        return "MarkBoardBean{" +
                "currentBoardId='" + currentBoardId + '\'' +
                ", currentBoardIndex=" + currentBoardIndex +
                ", guid='" + guid + '\'' +
                ", imageListenerPort=" + imageListenerPort +
                ", operationListenerPort=" + operationListenerPort +
                ", version=" + version +
                ", dataList=" + dataList +
                '}';
    }
}
