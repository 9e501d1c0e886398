package com.cylalix.eschoolbag.mobclass.ui.honor.utils;

/**
 * One comment button: type code, icon, and either built-in tip and title resources or a title
 * text from the PC with its score.
 */
public class CommentInfo {
    private int type;
    private int headId;
    private int tips;
    private int title;
    private String titleStr;
    private int score;

    public CommentInfo(int type, int headId, int tips, int title, String titleStr, int score) {
        this.type = type;
        this.headId = headId;
        this.tips = tips;
        this.title = title;
        this.titleStr = titleStr;
        this.score = score;
    }

    public int getType() {
        return type;
    }

    public int getHeadId() {
        return headId;
    }

    public int getTips() {
        return tips;
    }

    public int getTitle() {
        return title;
    }

    public String getTitleStr() {
        return titleStr;
    }

    public int getScore() {
        return score;
    }
}
