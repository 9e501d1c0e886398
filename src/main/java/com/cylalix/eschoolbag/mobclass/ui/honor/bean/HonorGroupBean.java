package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * One group on the honor board: id, name and scores from the PC as for a student (so the same
 * sort comparators order both lists); rank and member count are set on the phone.
 */
public class HonorGroupBean extends HonorBean {
    private int num;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
