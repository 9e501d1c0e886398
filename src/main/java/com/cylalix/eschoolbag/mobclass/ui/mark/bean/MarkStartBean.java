package com.cylalix.eschoolbag.mobclass.ui.mark.bean;

/**
 * Params of command 800 (start the mark board). model tells the PC what to mark; for marking one
 * image the board and image ids go along.
 */
public class MarkStartBean {
    private int version;
    private int model;
    private String boardId;
    private String imageId;

    public MarkStartBean(int version, int model) {
        this.version = version;
        this.model = model;
    }

    public MarkStartBean(int version, int model, String boardId, String imageId) {
        this.version = version;
        this.model = model;
        this.boardId = boardId;
        this.imageId = imageId;
    }
}
