package com.cylalix.eschoolbag.mobclass.ui.honor.bean;

import java.util.List;

/**
 * Params of AddGroupScore/SubGroupScore: the comment type and the chosen group ids.
 */
public class SendGroup {
    private int type;
    private List<String> groupIds;

    public SendGroup(int type, List<String> groupIds) {
        this.type = type;
        this.groupIds = groupIds;
    }
}
