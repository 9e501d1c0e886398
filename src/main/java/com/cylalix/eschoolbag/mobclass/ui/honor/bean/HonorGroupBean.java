package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * One group on the honor board: id, name and scores from the PC; rank and member count are set on
 * the phone.
 */
public class HonorGroupBean {
    private String id;
    private String name;
    private int plusScore;
    private int subScore;
    private int sort;
    private int num;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPlusScore() {
        return plusScore;
    }

    public int getSubScore() {
        return subScore;
    }

    /**
     * subScore is added as it is stored, like HonorBean.getTotalScore.
     */
    public int getTotalScore() {
        return plusScore + subScore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
