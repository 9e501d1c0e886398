/*
 * Holds a list of design items for a board and counts the items of a given type among those whose
 * source category is from 0 to 8. Each nested DesignItemModel carries identifiers, a type code, a
 * source category, free-form additional info and display flags such as full screen, mute, preview
 * and a player status. Both classes are Serializable, and the nested model is declared static, so
 * it holds no reference to an outer instance.
 */
package com.cylalix.eschoolbag.mobclass.service.model;

import java.io.Serializable;
import java.util.List;

public class EventBoardResource implements Serializable {
	/**
	 * The constructor and setter store the caller's list itself, and the getter hands back that
	 * same list.
	 */
	List<DesignItemModel> designItemModelList;

    public List<DesignItemModel> getDesignItemModel() {
        return designItemModelList;
    }

    public void setDesignItemModel(List<DesignItemModel> list) {
        this.designItemModelList = list;
    }

    public EventBoardResource(List<DesignItemModel> list) {
        this.designItemModelList = list;
    }

    /**
     * Walks the list once and counts the items whose type equals value. For example, the items
     * (type 3, category 2), (type 3, category 9) and (type 5, category 0) give 1 for value 3. The
     * list must not be null, since the for-each loop would throw NullPointerException.
     */
    public int getTypeNum(int value) {
        int count = 0;
        for (DesignItemModel toPrepareWbItem : getDesignItemModel()) {
            int sourceCategory = toPrepareWbItem.getSourceCategory();
            // only items with a valid source category (0..8) are counted
            if (sourceCategory >= 0 && sourceCategory <= 8 && toPrepareWbItem.getType() == value) {
                count++;
            }
        }
        return count;
    }

    @Override // java.lang.Object
    public String toString() {
        return "EventBoardResouse [designItemModel=" + designItemModelList + "]";
    }

    public static class DesignItemModel implements Serializable {
        private boolean IsPreview;
        /**
         * Kept as text; isFullScreen turns it into a boolean.
         */
        String isFullScreen;
        private boolean ismute;
        /**
         * Starts at -1 until setPlayerStatus is called.
         */
        int playerStatus = -1;
        String additionalInfo;
        String boardId;
        String selfId;
        int sourceCategory;
        int type;

        public DesignItemModel() {
         
        }

        /**
         * Leaves selfId and boardId null and sourceCategory at 0, which getTypeNum counts as in
         * range.
         */
        public DesignItemModel(int type, String additionalInfo) {
            setType(type);
            setAdditionalInfo(additionalInfo);
        }

        public DesignItemModel(String selfId, int type, int sourceCategory, String additionalInfo, String boardId) {
            this.selfId = selfId;
            this.type = type;
            this.sourceCategory = sourceCategory;
            this.additionalInfo = additionalInfo;
            this.boardId = boardId;
        }

        public void setPlayerStatus(int status) {
            this.playerStatus = status;
        }

        public int getPlayerStatus() {
            return this.playerStatus;
        }

        public void setIsFullScreen(String flag) {
            this.isFullScreen = flag;
        }

        public String getIsFullScreen() {
            return this.isFullScreen;
        }

        /**
         * Boolean.parseBoolean gives true only for "true" in any letter case, so null, empty or
         * any other text reads as false.
         */
        public boolean isFullScreen() {
            return Boolean.parseBoolean(getIsFullScreen());
        }

        public String getSelfId() {
            return this.selfId;
        }

        public void setSelfId(String selfId) {
            this.selfId = selfId;
        }

        public int getType() {
            return this.type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getSourceCategory() {
            return this.sourceCategory;
        }

        public void setSourceCategory(int sourceCategory) {
            this.sourceCategory = sourceCategory;
        }

        public String getAdditionalInfo() {
            return this.additionalInfo;
        }

        public void setAdditionalInfo(String additionalInfo) {
            this.additionalInfo = additionalInfo;
        }

        public String getBoardId() {
            return this.boardId;
        }

        public void setBoardId(String boardId) {
            this.boardId = boardId;
        }

        @Override // java.lang.Object
        public String toString() {
            // Leaves out the display flags and the player status.
            return "DesignItemModel [selfId=" + this.selfId + ", type=" + this.type + ", sourceCategory=" + this.sourceCategory + ", additionalInfo=" + this.additionalInfo + ", boardId=" + this.boardId + "]";
        }

        public boolean ismute() {
            return this.ismute;
        }

        public void setIsmute(boolean ismute) {
            this.ismute = ismute;
        }

        public boolean isPreview() {
            return this.IsPreview;
        }

        public void setPreview(boolean preview) {
            this.IsPreview = preview;
        }
    }
}
