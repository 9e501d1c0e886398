package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Params of command 556: pick a student in this group.
 */
public class SendRandomGroup {
    String GroupID;

    public SendRandomGroup(String groupID) {
        GroupID = groupID;
    }
}
