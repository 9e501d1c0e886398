package com.cylalix.eschoolbag.mobclass.service.model.command;

import java.util.List;

/**
 * Header 100: each group's award count and the smallest group size.
 */
public class EventGroupAwards {
    List<Integer> GroupAwardsList;
    int MinGroupCount;

    public List<Integer> getGroupAwardsList() {
        return GroupAwardsList;
    }

    public int getMinGroupCount() {
        return MinGroupCount;
    }
}
