/*
 * Holds one honor-board entry: an id, a display name, separate plus and minus score counts, a sort
 * value and a sex code. The total score and a zero-padded group name are derived from the stored
 * fields on each call.
 */
package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

public class HonorBean {

    private String id;
    private String name;
    private int plusScore;
    private int subScore;
    private int sort;
    /**
     * Stays -1 until setSex is called.
     */
    private int sex = -1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    /**
     * Strips every 第 and 组 from the name to get the number, then pads a single-digit group label,
     * so "第3组" gives "第03组"; "第12组" does not match the one-digit pattern and comes back unchanged.
     * A null name throws.
     */
    public String getFormatName() {
        String num = name.replaceAll("第|组", "");
        return name.replaceAll("第[0-9]组", String.format("第0%s组", num));
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPlusScore() {
        return plusScore;
    }

    public void setPlusScore(int plusScore) {
        this.plusScore = plusScore;
    }

    public int getSubScore() {
        return subScore;
    }

    public void setSubScore(int subScore) {
        this.subScore = subScore;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    /**
     * Adds both counts exactly as stored, with no sign change, so 5 and 2 give 7.
     */
    public int getTotalScore() {
        return plusScore + subScore;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
