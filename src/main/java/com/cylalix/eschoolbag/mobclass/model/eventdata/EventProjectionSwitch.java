package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC switched the projected picture (header 202).
 */
public class EventProjectionSwitch {
    private boolean next;

    public EventProjectionSwitch(boolean next) {
        this.next = next;
    }
}
