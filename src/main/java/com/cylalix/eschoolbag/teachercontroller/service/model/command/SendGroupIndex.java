/*
 * Pairs a group index with that group's current score; both ints are set at construction and have
 * no accessors.
 */
package com.cylalix.eschoolbag.teachercontroller.service.model.command;

public class SendGroupIndex<T> {

    public SendGroupIndex(int groupIndex, int currentGroupScore) {
        GroupIndex = groupIndex;
        CurrentGroupScore = currentGroupScore;
    }

    int GroupIndex;
    int CurrentGroupScore;

}
