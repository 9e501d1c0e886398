package com.cylalix.eschoolbag.mobclass.model.bean;

import java.util.List;

/**
 * Params sending the board to the chosen groups.
 */
public class SendBoardGroups {
    List<String> groups;

    public void setGroups(List<String> groups) {
        this.groups = groups;
    }
}
