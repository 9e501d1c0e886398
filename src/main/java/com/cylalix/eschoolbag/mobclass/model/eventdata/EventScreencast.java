package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * Header 42 / screen broadcast state: 0 off, any other type on.
 */
public class EventScreencast {
    private int type;

    public EventScreencast(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public boolean isScreencast() {
        return type != 0;
    }
}
