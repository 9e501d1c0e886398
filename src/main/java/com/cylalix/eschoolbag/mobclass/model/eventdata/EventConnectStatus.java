package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The main command socket connected (true) or not.
 */
public class EventConnectStatus {
    private boolean connected;

    public EventConnectStatus(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
