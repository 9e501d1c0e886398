package com.cylalix.eschoolbag.mobclass.model.eventdata;

/**
 * The PC's timer ran out (header 60).
 */
public class EventTimer {
    private boolean stop;

    public EventTimer(boolean stop) {
        this.stop = stop;
    }

    public boolean isStop() {
        return stop;
    }
}
