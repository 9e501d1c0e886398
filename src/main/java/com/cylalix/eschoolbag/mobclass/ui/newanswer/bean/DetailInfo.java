/*
 * Holds the parsed quick-answer list; it stays null until setInfos is called, and the getter
 * returns that same list.
 */
package com.cylalix.eschoolbag.mobclass.ui.newanswer.bean;

import java.util.ArrayList;

/**
 * Event carrying the quick-answer list of header 90.
 */
public class DetailInfo {
    private ArrayList<AnswerDetailInfo> infos;

    public ArrayList<AnswerDetailInfo> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<AnswerDetailInfo> infos) {
        this.infos = infos;
    }
}
