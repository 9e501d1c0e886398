package com.cylalix.eschoolbag.mobclass.model.bean;

/**
 * One video or audio resource of the PC's boards as the video screen shows it.
 */
public class VideoInfo {
    public String boardId;
    public String selfId;
    public String additionalInfo;
    public int type;
    /** 0 stopped, 1 playing, 2 paused */
    public int playStatus;
    public boolean isFullScreen;
    public boolean selected;

    /**
     * Takes over the PC's state of the same resource; the selection stays.
     */
    public void clone(VideoInfo info) {
        this.boardId = info.boardId;
        this.selfId = info.selfId;
        this.additionalInfo = info.additionalInfo;
        this.type = info.type;
        this.playStatus = info.playStatus;
        this.isFullScreen = info.isFullScreen;
    }

    @Override
    public String toString() {
        return "VideoInfo [boardId=" + boardId + ", selfId=" + selfId + ", additionalInfo="
                + additionalInfo + ", type=" + type + ", playStatus=" + playStatus
                + ", isFullScreen=" + isFullScreen + ", selected=" + selected + "]";
    }
}
