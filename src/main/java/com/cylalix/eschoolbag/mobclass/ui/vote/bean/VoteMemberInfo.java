package com.cylalix.eschoolbag.mobclass.ui.vote.bean;

/**
 * A row of the vote member lists: a student (type 1), a group (type 2 in the group list) or a
 * letter header (type 2 in the student list), and whether it is selected.
 */
public class VoteMemberInfo {
    String id;
    String name;
    int type;
    public boolean selected;

    public VoteMemberInfo(String id, String name, int type, boolean selected) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
