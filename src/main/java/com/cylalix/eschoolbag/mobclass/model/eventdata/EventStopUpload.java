package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The host app asked to stop pushing a file.
 */
public class EventStopUpload {
    private boolean stop;

    public EventStopUpload(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
