package com.cylalix.eschoolbag.mobclass.service.model.command;

/**
 * Header 22: the student whose work the PC now shows.
 */
public class WorksStuId {
    String ID;

    public String getID() {
        return ID;
    }

    @Override
    public String toString() {
        return "WorksStuId [ID=" + ID + "]";
    }
}
