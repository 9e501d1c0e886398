package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * One praise or desired comment from the PC: its type code, title, score and optional image id.
 */
public class CommentModel {
    private int type;
    private String title;
    private int score;
    private String imageId;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public int getScore() {
        return score;
    }

    public String getImageId() {
        return imageId;
    }

    @Override
    public String toString() {
        return "CommentModel{" +
                "type=" + type +
                ", title='" + title + '\'' +
                ", score=" + score +
                ", imageId='" + imageId + '\'' +
                '}';
    }
}
