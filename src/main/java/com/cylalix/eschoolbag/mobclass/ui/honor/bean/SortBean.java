package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

/**
 * The rank of the student or group at the same position of the honor lists.
 */
public class SortBean {
    private int sort;

    public int getSort() {
        return sort;
    }
}
