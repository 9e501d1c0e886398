/*
 * Holds a list of integer group awards. The constructor and the setter store the given list
 * reference, so later changes to that list show through the getter.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

import java.util.List;

public class GroupAwards {

    public GroupAwards(List<Integer> groupAwardsList) {
        GroupAwardsList = groupAwardsList;
    }

    List<Integer> GroupAwardsList;

    public List<Integer> getGroupAwardsList() {
        return GroupAwardsList;
    }

    public void setGroupAwardsList(List<Integer> groupAwardsList) {
        GroupAwardsList = groupAwardsList;
    }
}
