package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC's file ports arrived (header 2): local transfers can start.
 */
public class EventLocalIP {
    private boolean ready;

    public EventLocalIP(boolean ready) {
        this.ready = ready;
    }
}
