package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The phone's screen projection connected (true) or stopped.
 */
public class EventProjection {
    private boolean connected;

    public EventProjection(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
