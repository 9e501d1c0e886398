package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The class is over or the connection to it is gone.
 */
public class EventOffline {
    private boolean offline;

    public EventOffline(boolean offline) {
        this.offline = offline;
    }

    public boolean isOffline() {
        return offline;
    }
}
