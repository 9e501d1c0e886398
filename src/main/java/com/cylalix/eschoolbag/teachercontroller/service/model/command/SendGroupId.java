/*
 * Carries one group ID string, set at construction and with no accessors.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendGroupId<T> {

    public SendGroupId(String groupId) {
        GroupId = groupId;
    }

    String GroupId;
}
